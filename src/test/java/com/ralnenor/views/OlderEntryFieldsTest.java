/*
 * Builds the three card entry fields in a bare Robolectric activity, for both the current and the
 * deprecated view packages, and checks that each package's CustomView singleton reads whatever
 * those fields hold. verifyFields stays false until all three fields are filled, and generateCard
 * turns them into a Card, or gives null when the expiry has no MM/YY form.
 */
package com.ralnenor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;

import com.ralnenor.models.Card;
import com.ralnenor.util.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OlderEntryFieldsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void customViewBuildsTheCardFromItsThreeFields() {
        CardNumberTextView number = new CardNumberTextView(activity);
        ExpiryDateTextView expiry = new ExpiryDateTextView(activity);
        CvvNumberTextView cvv = new CvvNumberTextView(activity);
        number.setText("4242424242424242");
        expiry.setText("04/29");

        // The number field is expected to read back empty through getText right after setText,
        // while CustomView still sees the digits typed into it.
        assertEquals("hidden outside the library", "", number.getText().toString());
        assertFalse(CustomView.getInstance().verifyFields());

        cvv.setText("123");
        assertTrue(CustomView.getInstance().verifyFields());
        Card card = CustomView.getInstance().generateCard();
        // Only the last four digits survive in the generated number; the rest are masked, still
        // grouped in fours.
        assertEquals("**** **** **** 4242", card.getCardNumber());
        // The two-digit year is kept as typed: 04/29 gives month 4 and year 29, not a four-digit
        // year.
        assertEquals(4, card.getExpirationMonth());
        assertEquals(29, card.getExpirationYear());
        assertEquals(CardType.VISA, card.getCardType());
        assertTrue(card.validateCard());
        assertEquals("", cvv.getText().toString());

        // Masking with TYPE_MASK_CLASS drops any variation flags, so only the input class itself
        // is compared.
        assertEquals(InputType.TYPE_CLASS_DATETIME, expiry.getInputType() & InputType.TYPE_MASK_CLASS);
        expiry.setText("0429");
        // With 0429 the expiry holds no slash, so generateCard gives null instead of a card.
        assertNull("no slash", CustomView.getInstance().generateCard());
    }

    @Test
    public void deprecatedCustomViewBuildsTheCardFromItsThreeFields() {
        // Fully qualified, since these deprecated classes share their simple names with the
        // current ones in this package.
        com.ralnenor.views.deprecated.CardNumberTextView number = new com.ralnenor.views.deprecated.CardNumberTextView(activity);
        com.ralnenor.views.deprecated.ExpiryDateTextView expiry = new com.ralnenor.views.deprecated.ExpiryDateTextView(activity);
        com.ralnenor.views.deprecated.CvvNumberTextView cvv = new com.ralnenor.views.deprecated.CvvNumberTextView(activity);
        // The singleton is fetched once and is expected to see every later setText on the three
        // fields.
        com.ralnenor.views.deprecated.CustomView form = com.ralnenor.views.deprecated.CustomView.getInstance();
        number.setText("378282246310005");
        cvv.setText("1234");

        assertFalse(form.verifyFields());
        expiry.setText("11/30");
        assertTrue(form.verifyFields());
        Card card = form.generateCard();
        assertEquals(CardType.AMERICAN_EXPRESS, card.getCardType());
        assertEquals(11, card.getExpirationMonth());
        assertEquals(30, card.getExpirationYear());
        assertTrue(card.validateCard());
        // In this version the expiry field also reads back empty after the card is generated, not
        // only the number.
        assertEquals("", number.getText().toString());
        assertEquals("", expiry.getText().toString());

        assertEquals(InputType.TYPE_CLASS_DATETIME, expiry.getInputType() & InputType.TYPE_MASK_CLASS);
        expiry.setText("");
        assertNull("no expiry", form.generateCard());
    }
}
