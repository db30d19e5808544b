/*
 * Drives PaymentView inside a real activity, typing into its fields one character at a time
 * through an input connection the way a soft keyboard would. The tests check number grouping and
 * the card icon, automatic focus moves between fields, red feedback for a bad number, refused
 * expiry digits, and the card handed to the keyed listener. They also cover reset, and what
 * survives an activity recreation. The view's package-visible fields and holders are read
 * directly, so these tests live in its package.
 */
package com.ralnenor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.models.Card;
import com.ralnenor.util.CardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentViewTest {

    /** An app screen holding the payment form. */
    public static class HostActivity extends Activity {
        PaymentView paymentView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            paymentView = new PaymentView(this);
            // Android saves and restores a view's state only when it has an id, and the recreation
            // tests rely on that.
            paymentView.setId(0x7f0a0001);
            setContentView(paymentView);
        }
    }

    private ActivityController<HostActivity> controller;
    private PaymentView view;
    private Card keyed;
    private int resets;

    @Before
    public void showForm() {
        // setup runs create, start and resume, so the view is attached and can take focus before
        // any typing.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        listen(controller.get().paymentView);
    }

    private void listen(PaymentView paymentView) {
        view = paymentView;
        // keyed holds the last card reported, and resets counts reset callbacks; both are re-bound
        // after a recreation.
        view.setOnCardKeyedListener(card -> keyed = card);
        view.setOnFieldResetListener(() -> resets++);
    }

    private static void type(EditText field, String text) {
        // Each character is committed separately, so watchers and filters see every keystroke as
        // it would arrive from a keyboard.
        InputConnection connection = field.onCreateInputConnection(new EditorInfo());
        for (char c : text.toCharArray()) {
            connection.commitText(String.valueOf(c), 1);
        }
    }

    private static void backspace(EditText field) {
        // Deleting one character before the cursor stands in for a backspace key press.
        field.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
    }

    private EditText number() {
        return view.cardNumHolder.getEditText();
    }

    private int drawable(String name) {
        // Resolves a drawable name to its resource id, which is compared with the id the icon
        // drawable was created from; an unknown name gives 0.
        return view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
    }

    /** name, number, CVV, as the card writes them to a parcel. */
    private static String[] keyedFields(Card card) {
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing, or the reads would start past the data.
        parcel.setDataPosition(0);
        return new String[] {parcel.readString(), parcel.readString(), parcel.readString()};
    }

    private void enterVisa() {
        // Focus starts on the number field, so the automatic moves to expiry, CVV and zip can be
        // checked.
        number().requestFocus();
        type(number(), "4242424242424242");
        type(view.expiration, "1230");
        type(view.securityCode, "123");
    }

    @Test
    public void typedVisaCollapsesAndIsKeyedWithExpiryAndCvv() {
        number().requestFocus();
        type(number(), "4242424242424242");

        assertEquals("4242 4242 4242 4242", number().getText().toString());
        assertEquals(CardType.VISA, view.cardIcon.getCardType());
        assertEquals(drawable("checkout_card_visa"),
                shadowOf(view.cardIcon.frontIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view.extraFields.getVisibility());
        // A complete valid number reveals the extra fields and moves focus to the expiry without
        // any user action.
        assertTrue(view.expiration.hasFocus());

        type(view.expiration, "1230");
        // Four digits 1230 come out as 12/30, with the slash inserted after the month.
        assertEquals("12/30", view.expiration.getText().toString());
        assertTrue(view.securityCode.hasFocus());

        type(view.securityCode, "123");
        assertNotNull(keyed);
        // Index 1 of the parceled fields is the number, kept in its spaced display form.
        assertEquals("4242 4242 4242 4242", keyedFields(keyed)[1]);
        assertEquals("123", keyedFields(keyed)[2]);
        assertEquals(12, keyed.getExpirationMonth());
        assertEquals(30, keyed.getExpirationYear());
        assertEquals(CardType.VISA, keyed.getCardType());
    }

    @Test
    public void amexIsGroupedFourSixFiveWithAFourDigitCvv() {
        number().requestFocus();
        type(number(), "378282246310005");
        // A 15-digit Amex number is grouped 4-6-5 instead of in fours.
        assertEquals("3782 822463 10005", number().getText().toString());
        assertEquals(drawable("checkout_card_amex"),
                shadowOf(view.cardIcon.frontIcon.getDrawable()).getCreatedFromResId());

        type(view.expiration, "0931");
        type(view.securityCode, "123");
        // The keyed listener fires only once the CVV reaches the length for the card type: four
        // digits here, three for Visa.
        assertNull("three digits are not yet a full Amex code", keyed);
        type(view.securityCode, "4");
        assertEquals("1234", keyedFields(keyed)[2]);
    }

    @Test
    public void invalidNumberShakesInRedAndStays() {
        number().requestFocus();
        // Same digits as the valid Visa number except the last, so the number fails validation.
        type(number(), "4242424242424241");

        assertEquals(Color.RED, number().getCurrentTextColor());
        // Running the queued main-looper work lets the shake finish and restore the text colour.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the colour comes back after the shake", number().getCurrentTextColor() != Color.RED);
        assertEquals("4242 4242 4242 4241", number().getText().toString());
        assertEquals(View.GONE, view.extraFields.getVisibility());
        assertTrue(number().hasFocus());
    }

    @Test
    public void impossibleMonthsAndPastDatesAreRefused() {
        number().requestFocus();
        type(number(), "4242424242424242");

        type(view.expiration, "5");
        // A first month digit of 5 is refused outright, leaving the field empty.
        assertEquals("", view.expiration.getText().toString());
        type(view.expiration, "13");
        assertEquals("1", view.expiration.getText().toString());
        // Given the field already holds 1: 2 completes month 12 and adds the slash, the next 2
        // starts the year, and 5 is refused because year 25 counts as past.
        type(view.expiration, "225");
        assertEquals("a year already past", "12/2", view.expiration.getText().toString());
        assertTrue(view.expiration.hasFocus());
    }

    @Test
    public void backspaceAtTheStartOfAFieldGoesToTheOneBefore() {
        view.enableZipCode(true);
        enterVisa();
        assertTrue(view.zipCode.hasFocus());

        backspace(view.zipCode);
        assertTrue(view.securityCode.hasFocus());

        // The cursor sits after 123, where a backspace would delete a digit; moving it to the
        // start makes backspace jump to the expiry instead.
        view.securityCode.setSelection(0);
        backspace(view.securityCode);
        assertTrue(view.expiration.hasFocus());
    }

    @Test
    public void zipCodeTravelsWithTheKeyedCard() {
        view.enableZipCode(true);
        enterVisa();
        // Typing the zip reports the card again, and now it carries the zip as well as the CVV.
        type(view.zipCode, "94107");

        assertEquals("94107", keyed.getZipCode());
        assertEquals("123", keyedFields(keyed)[2]);

        view.zipCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse("Done closes the zip code field", view.zipCode.hasFocus());
    }

    @Test
    public void resetFieldsClearsTheFormAndTellsTheListener() {
        enterVisa();
        view.resetFields();

        assertEquals("", number().getText().toString());
        assertEquals("", view.expiration.getText().toString());
        assertEquals("", view.securityCode.getText().toString());
        assertEquals(CardType.UNKNOWN_CARD, view.cardIcon.getCardType());
        // Checked as more than zero, so any number of reset callbacks passes.
        assertTrue(resets > 0);
    }

    @Test
    public void enteredCardSurvivesTheActivityBeingRecreated() {
        enterVisa();
        // Recreation builds a new activity and PaymentView, so the listeners are attached again to
        // the restored view.
        controller.recreate();
        listen(controller.get().paymentView);

        assertTrue(view.isSwipedCard());
        assertEquals("12/30", view.expiration.getText().toString());
        assertEquals(CardType.VISA, view.cardIcon.getCardType());
        assertEquals(View.VISIBLE, view.extraFields.getVisibility());
    }

    @Test
    public void halfTypedExpiryDoesNotStopTheActivityBeingRecreated() {
        number().requestFocus();
        type(number(), "4242424242424242");
        // Only the month is typed, so the state saved before recreation holds an incomplete
        // expiry.
        type(view.expiration, "12");

        controller.recreate();
        listen(controller.get().paymentView);
        assertFalse(view.isSwipedCard());
    }
}
