/*
 * Checks Card's keyed-entry behaviour under Robolectric: validation of number, CVC and expiry,
 * masking of the display number, a Parcel round trip, and RSA encryption of the fields sent for
 * payment. Each test builds fresh Card objects from literal values, so the tests share no state.
 * The private decrypt helper reverses getEncryptedCardHash with the matching private key, so tests
 * compare plaintext without depending on how Card pads or encodes each field.
 */
package com.ralnenor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.util.Base64;

import com.ralnenor.util.CardType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Test
    public void keyedVisaIsValidMaskedAndSurvivesParcel() {
        // Arguments are number, expiry month, two-digit expiry year, CVC and ZIP, matching the
        // getters asserted below; the display number keeps only the last four digits.
        Card card = new Card("4242424242424242", 12, 30, "123", "94107");
        assertTrue(card.validateCard());
        assertEquals(CardType.VISA, card.getCardType());
        assertEquals("**** **** **** 4242", card.getCardNumber());
        assertEquals("4242", card.getLast4());

        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the first written byte; without it the read
        // would start past the written data.
        parcel.setDataPosition(0);
        Card copy = (Card) Card.CREATOR.createFromParcel(parcel);
        assertEquals("**** **** **** 4242", copy.getCardNumber());
        assertEquals(12, copy.getExpirationMonth());
        assertEquals(30, copy.getExpirationYear());
        // The copy still passes validateCard while getCardNumber stays masked, so whatever
        // validation reads survives the round trip, not just the display string.
        assertTrue(copy.validateCard());
        assertEquals("94107", copy.getZipCode());

        Parcel undated = Parcel.obtain();
        // Null month and year must still be writable, and last4 is recovered from this undated
        // parcel.
        new Card("4242424242424242", null, null, "123").writeToParcel(undated, 0);
        undated.setDataPosition(0);
        assertEquals("4242", ((Card) Card.CREATOR.createFromParcel(undated)).getLast4());
    }

    @Test
    public void numberRules() {
        // Each case changes one thing from a valid card: the last digit breaks the Luhn check, a
        // 15-digit length is refused unless the number is Amex, and blanks and letters are
        // refused.
        assertFalse("Luhn", new Card("4242424242424241", 12, 30, "123").validateNumber());
        assertFalse("15 digits, not Amex", new Card("424242424242426", 12, 30, "123").validateNumber());
        assertTrue("Amex has 15 digits", new Card("378282246310005", 12, 30, "1234").validateNumber());
        assertFalse("blank", new Card(" ", 12, 30, "123").validateNumber());
        assertFalse("letters", new Card("4242abcd42424242", 12, 30, "123").validateNumber());
    }

    @Test
    public void cvcFollowsCardType() {
        // A 15-digit Amex number takes a four-digit CVC and refuses three; a Visa takes three, so
        // four digits, an empty string and a non-digit all fail.
        assertTrue(new Card("378282246310005", 12, 30, "1234").validateCVC());
        assertFalse(new Card("378282246310005", 12, 30, "123").validateCVC());
        assertFalse(new Card("4242424242424242", 12, 30, "1234").validateCVC());
        assertFalse(new Card("4242424242424242", 12, 30, "").validateCVC());
        assertFalse(new Card("4242424242424242", 12, 30, "12a").validateCVC());
        // validateCard passes with a null CVC, while an empty string fails validateCVC above.
        assertTrue("no CVC is not checked", new Card("4242424242424242", 12, 30, null).validateCard());
    }

    @Test
    public void expiryDateRules() {
        assertFalse("year passed", new Card("4242424242424242", 12, 20, "123").validateExpiryDate());
        // This and the next case share year 26 and differ only in month, so the same clock
        // separates them.
        assertFalse("month passed", new Card("4242424242424242", 1, 26, "123").validateExpiryDate());
        assertTrue("valid through its month", new Card("4242424242424242", 12, 26, "123").validateExpiryDate());
        // A four-digit year is accepted alongside the two-digit form used elsewhere.
        assertTrue("four-digit year", new Card("4242424242424242", 6, 2031, "123").validateExpiryDate());
        assertFalse("month 13", new Card("4242424242424242", 13, 30, "123").validateExpiryDate());
        assertFalse("month 0", new Card("4242424242424242", 0, 30, "123").validateExpiryDate());
        assertFalse("no month", new Card("4242424242424242", null, 30, "123").validateExpiryDate());
        assertFalse("no year", new Card("4242424242424242", 12, null, "123").validateExpiryDate());
    }

    @Test
    public void shortNumberHasNoLastFour() {
        // Four digits are too few to mask: last4 is null and the number is shown as given, while a
        // null number is shown as an empty string.
        Card card = new Card("4242", 12, 30, "123");
        assertNull(card.getLast4());
        assertEquals("4242", card.getCardNumber());
        assertEquals("", new Card(null, 12, 30, "123").getCardNumber());
    }

    @Test
    public void encryptedCardHashDecryptsWithPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();

        HashMap hash = new Card("4242424242424242", 12, 30, "123").getEncryptedCardHash(keys.getPublic());

        // Each field is encrypted separately and Base64 encoded under its own "card[...]" key;
        // month and year decrypt to the values as given, "12" and "30".
        assertEquals("4242424242424242", decrypt(keys.getPrivate(), (String) hash.get("card[number]")));
        assertEquals("12", decrypt(keys.getPrivate(), (String) hash.get("card[exp_month]")));
        assertEquals("30", decrypt(keys.getPrivate(), (String) hash.get("card[exp_year]")));
    }

    @Test
    public void swipedCardSendsItsRawDataInsteadOfKeyedFields() throws Exception {
        // Swiped form: masked number, expiry, empty CVC, cardholder name, last four digits and
        // card type.
        Card card = new Card("**** **** ****1111", 12, 25, "", "JOHN DOE ", "1111", CardType.VISA);
        card.setRawData(new byte[] {1, 2, 3, 4, 5, (byte) 0xff});
        // Without initialize the provider's default RSA key size is used.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();

        HashMap hash = card.getEncryptedCardHash(keys.getPublic());

        // The raw bytes are sent as lowercase two-digit hex with a space after every four bytes,
        // not encrypted, and the keyed number field is left out.
        assertEquals("01020304 05ff", hash.get("card"));
        assertFalse(hash.containsKey("card[number]"));
    }

    /**
     * Decodes with Base64.DEFAULT and PKCS1 padding; if Card encoded or padded differently,
     * doFinal would throw and the test would fail.
     */
    private static String decrypt(PrivateKey key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)));
    }
}
