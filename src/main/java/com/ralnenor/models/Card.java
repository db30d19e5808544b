/*
 * Models a payment card: it holds the card's fields, validates them, and builds form parameters
 * for the charge, authorization and tokenization requests it posts through JsonRequester, using
 * credentials from the CardFlight singleton. When raw card bytes have been set, every request
 * sends them as a hex string under "card" in place of the plain number and expiry fields. Each
 * request method stores the given context before building its URL. The card can also be passed
 * through an Android Parcel, written and read field by field in one fixed order.
 */
package com.ralnenor.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.ralnenor.interfaces.CardFlightAuthHandler;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightTokenizationHandler;
import com.ralnenor.util.CardType;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.Encryption;

import java.security.PublicKey;
import java.text.NumberFormat;
import java.util.HashMap;

import sdk.common.util.SdkUtils;

public class Card extends JsonRequester implements Parcelable {

    public static final String REQUEST_KEY_CARD = "card";
    public static final String REQUEST_KEY_AMOUNT = "amount";
    public static final String REQUEST_KEY_DESCRIPTION = "description";
    public static final String REQUEST_KEY_CURRENCY = "currency";
    public static final String REQUEST_KEY_CUSTOMER_ID = "customer_id";
    public static final String REQUEST_KEY_CHARGE_TOKEN = "token";

    // Private Members
    static final String TAG = Card.class.getSimpleName();
    private String name;
    private String cardNumber;
    /**
     * When non-null, putCard and getEncryptedCardHash send this data as hex instead of the number
     * and expiry fields.
     */
    private byte[] rawData;
    private String cvc;
    private Integer expirationMonth;
    private Integer expirationYear;
    private String lastFour;
    private CardType cardType;
    private String zipCode;
    /**
     * Set by each request method just before rootUrl uses it, so it holds the context of the most
     * recent request.
     */
    private Context context;

    public Card(String cardNumber, Integer expirationMonth, Integer expirationYear, String cvc) {
        this.name = "";
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cvc = cvc;

        // Only numbers longer than four characters yield a last four; a four-character number
        // leaves it null, and getLast4 then returns null as well.
        if (cardNumber != null && cardNumber.length() > 4) {
            this.lastFour = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        }

        // Without a number the type is UNKNOWN_CARD, which validateCVC accepts with either 3 or 4
        // digits.
        if (cardNumber != null) {
            this.cardType = CardValidator.getCardTypeFromPrefix(cardNumber);
        } else {
            this.cardType = CardType.UNKNOWN_CARD;
        }
    }

    /**
     * A keyed card with the zip code entered beside it.
     */
    public Card(String cardNumber, Integer expirationMonth, Integer expirationYear, String cvc, String zipCode) {
        this(cardNumber, expirationMonth, expirationYear, cvc);
        this.zipCode = zipCode;
    }

    /**
     * Takes the name, last four and type exactly as given, without deriving them from the number;
     * the zip code stays unset.
     */
    public Card(String cardNumber, Integer expirationMonth, Integer expirationYear, String cvc, String name, String last4, CardType cardType) {
        this.name = name;
        this.cardNumber = cardNumber;
        this.cvc = cvc;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.lastFour = last4;
        this.cardType = cardType;
    }

    /**
     * Returns null when encryption throws, after logging the error, so callers of the getEncrypted
     * methods must handle a null result.
     */
    private static String encrypt(PublicKey publicKey, String data) {
        String encryptedData = null;

        try {
			/*
			 * If there is an exception, return null
			 */
            Encryption encryption = new Encryption(publicKey);
            encryptedData = encryption.RSAEncrypt(data);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return encryptedData;
    }

    /**
     * Posts the charge parameters to the charges endpoint; ChargeCallback receives this card and
     * the handler.
     */
    public void chargeCard(HashMap requestParams, CardFlightPaymentHandler handler, Context cont) {
        SdkUtils.log("Card chargeCard");

        this.context = cont;
        super.postJson(rootUrl(this.context) + "/charges", chargeParams(requestParams), new ChargeCallback(this, handler));
    }

    /**
     * Authorizes the amount without capturing it: the charge request with capture=false.
     * The Charge handed to authValid can later be captured with {@link Charge#captureCharge}.
     */
    public void authCard(HashMap requestParams, CardFlightAuthHandler handler, Context cont) {
        SdkUtils.log("Card authCard");

        this.context = cont;
        RequestParams params = chargeParams(requestParams);
        params.put("capture", "false");
        super.postJson(rootUrl(this.context) + "/charges", params, new AuthCallback(this, handler));
    }

    /**
     * Exchanges the card for a token the server keeps.
     */
    public void tokenize(CardFlightTokenizationHandler handler, Context cont) {
        SdkUtils.log("Card tokenize");

        this.context = cont;
        RequestParams params = new RequestParams();
        // Tokenization sends the same key and account token as a charge but no amount,
        // description, currency or customer ID.
        params.put("key", CardFlight.getInstance().getApiToken());
        params.put("account_token", CardFlight.getInstance().getAccountToken());
        putCard(params);
        // The CVV is added only for tokenization; chargeParams never sends it.
        params.put("card[cvv]", this.cvc);
        super.postJson(rootUrl(this.context) + "/cards/tokenize", params, new TokenizationCallback(this, handler));
    }

    /**
     * Builds the shared body for charge and authorization requests: credentials, amount, the
     * optional text fields and then the card fields.
     */
    private RequestParams chargeParams(HashMap requestParams) {
        RequestParams params = new RequestParams();

        // Account Token
        params.put("account_token", CardFlight.getInstance().getAccountToken());
        params.put("key", CardFlight.getInstance().getApiToken());


        // The map must hold a Double under "amount"; any other type fails the cast.
        Double amount = (Double) requestParams.get(REQUEST_KEY_AMOUNT);
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setGroupingUsed(false);
        // Produces the amount in hundredths as a digit string: 12.5 formats as "12.50" and becomes
        // "1250". Stripping both commas and dots gives the same result in locales that use a comma
        // as the decimal separator.
        String amt = formatter.format(amount).replace(",", "").replace(".", "");
        params.put(REQUEST_KEY_AMOUNT, amt);


        String description = (String) requestParams.get(REQUEST_KEY_DESCRIPTION);
        // A missing description is sent as an empty string, so the key is always present; currency
        // and customer ID below follow the same rule.
        if (description == null) {
            description = "";
        }

        params.put(REQUEST_KEY_DESCRIPTION, description);


        String currency = (String) requestParams.get(REQUEST_KEY_CURRENCY);
        if (currency == null) {
            currency = "";
        }


        params.put(REQUEST_KEY_CURRENCY, currency);

        String customerId = (String) requestParams.get(REQUEST_KEY_CUSTOMER_ID);
        if (customerId == null) {
            customerId = "";
        }

        params.put(REQUEST_KEY_CUSTOMER_ID, customerId);

        putCard(params);
        return params;
    }

    /**
     * Raw card data takes precedence over keyed fields; a null expiry is sent as the text "null"
     * by String.valueOf.
     */
    private void putCard(RequestParams params) {
        if (this.toHexString() != null) {
            params.put(REQUEST_KEY_CARD, this.toHexString());
        } else {
            params.put("card[number]", this.cardNumber);
            params.put("card[exp_month]", String.valueOf(expirationMonth));
            params.put("card[exp_year]", String.valueOf(expirationYear));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Masks a full number down to its last four, for example "**** **** **** 1234". Values that
     * already contain '*' or are four characters or shorter are returned unchanged.
     */
    public String getCardNumber() {
        if (TextUtils.isEmpty(this.cardNumber)) {
            return "";
        }
        if (this.cardNumber.contains("*") == false && this.cardNumber.length() > 4) {
            StringBuilder sb = new StringBuilder();
            sb.append("**** **** **** ");
            sb.append(getLast4());
            return sb.toString();
        } else {
            return this.cardNumber;
        }
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getEncryptedCardNumber(PublicKey publicKey) {
        return encrypt(publicKey, this.cardNumber);
    }

    public String getEncryptedCardData() {
        return this.toHexString();
    }

    /**
     * Raw card data is returned as hex without encryption; only the keyed number and expiry fields
     * are RSA-encrypted, and each one is null if its encryption fails.
     */
    public HashMap getEncryptedCardHash(PublicKey publicKey) {
        HashMap params = new HashMap();

        if (this.toHexString() != null) {
            params.put(REQUEST_KEY_CARD, this.toHexString());
        } else {
            params.put("card[number]", getEncryptedCardNumber(publicKey));
            params.put("card[exp_month]", getEncryptedExpirationMonth(publicKey));
            params.put("card[exp_year]", getEncryptedExpirationYear(publicKey));
        }

        return params;
    }

    /**
     * Unboxing requires the expiration month to be non-null; getExpirationYear has the same
     * requirement.
     */
    public int getExpirationMonth() {
        return this.expirationMonth;
    }

    public String getEncryptedExpirationMonth(PublicKey publicKey) {
        return encrypt(publicKey, String.valueOf(this.expirationMonth));
    }

    public int getExpirationYear() {
        return this.expirationYear;
    }

    public String getEncryptedExpirationYear(PublicKey publicKey) {
        return encrypt(publicKey, String.valueOf(this.expirationYear));
    }

    /**
     * Prefers the stored last four, which the third constructor and the Parcel may supply, and
     * otherwise derives it from the number.
     */
    public String getLast4() {
        if (!SdkUtils.isBlank(this.lastFour)) {
            return lastFour;
        }
        if (this.cardNumber != null && this.cardNumber.length() > 4) {
            return this.cardNumber.substring(this.cardNumber.length() - 4, this.cardNumber.length());
        } else {
            return null;
        }
    }

    public final CardType getCardType() {
        return this.cardType;
    }

    public String getType() {
        // The stored card type takes precedence; the prefix matching below runs only when no type
        // is stored.
        if (this.cardType != null)
            return this.cardType.getName();
        if (SdkUtils.isBlank(this.cardNumber))
            return "Unknown";

        String cardNumber = this.cardNumber;
        if (SdkUtils.hasAnyPrefix(cardNumber, "", "")) {
            return "American Express";
        } else if (SdkUtils.hasAnyPrefix(cardNumber, "", "", "", "")) {
            return "Discover";
        } else if (SdkUtils.hasAnyPrefix(cardNumber, new String[]{})) {
            return "";
        } else if (SdkUtils.hasAnyPrefix(cardNumber, "", "", "", "")) {
            return "Diners Club";
        } else if (SdkUtils.hasAnyPrefix(cardNumber, new String[]{})) {
            return "Visa";
        } else if (SdkUtils.hasAnyPrefix(cardNumber, new String[]{})) {
            return "MasterCard";
        }
        return "Unknown";
    }

    /**
     * Returns true if the entire card is valid
     */
    public boolean validateCard() {
        // A null CVC is not checked at all, so keyed cards without a CVC can still pass on number
        // and expiry alone.
        if (cvc == null) {
            return validateNumber() && validateExpiryDate();
        }

        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /**
     * Getter to check if the String card number is available and valid
     */
    public boolean validateNumber() {
        // Blank Field
        if (SdkUtils.isBlank(this.cardNumber)) {
            SdkUtils.log("Card validateNumber Blank TextField");
            return false;
        }

        // Luhn Check
        String cardNumber = this.cardNumber;
        String replaced = cardNumber.trim().replaceAll("", "");

        // The number must be non-blank and numeric according to SdkUtils before the Luhn sum is
        // run.
        if (SdkUtils.isBlank(replaced) || !SdkUtils.isNumeric(replaced)) {
            SdkUtils.log("Card validateNumber Invalid Luhn Number");
            return false;
        }

        boolean allDigits = true;
        int step = 0, checkSum = 0;

        // Luhn check: starting from the rightmost digit, every second digit is doubled, and 9 is
        // subtracted when the result exceeds 9. For "79927398713" the sum is 70, which is
        // divisible by 10, so the number passes.
        for (int i = replaced.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(replaced.charAt(i))) {
                allDigits = false;
                break;
            }
            String curChar = replaced.substring(i, i + 1);
            int digit = Integer.parseInt(curChar);

            step++;
            int addend = digit;
            if ((step & 0x1) == 0) {
                addend <<= 1;
                if (addend > 9) {
                    addend -= 9;
                }
            }
            checkSum += addend;
        }
        boolean isLuhnValid = allDigits && (checkSum % 10 == 0);

        if (!isLuhnValid) {
            SdkUtils.log("Card validateNumber Invalid Luhn Number");
            return false;
        }

        // Length rule by type: American Express cards must have exactly 15 digits and all other
        // types exactly 16. The first clause forces 16 for non-Amex cards, and the second forces
        // 15 for Amex.
        if (("American Express".equals(this.cardType.getName()) || replaced.length() == 16)
                && (!"American Express".equals(this.cardType.getName()) || replaced.length() == 15)) {
            SdkUtils.log("Card validateNumber Valid");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Getter to check if the CVC is available and valid
     */
    public boolean validateCVC() {
        // Blank Field
        if (SdkUtils.isBlank(this.cvc)) {
            SdkUtils.log("Card validateCVC Blank TextField");
            return false;
        }

        String trimmedNumber = this.cvc.trim();
        // An unknown type accepts 3 or 4 digits, American Express needs exactly 4, and every other
        // type needs exactly 3; the trimmed value must also be numeric.
        boolean validCVC = (this.cardType == CardType.UNKNOWN_CARD && (trimmedNumber.length() >= 3 && trimmedNumber.length() <= 4))
                || ("American Express".equals(this.cardType.getName()) && trimmedNumber.length() == 4)
                || (!"American Express".equals(this.cardType.getName()) && trimmedNumber.length() == 3);
        if (SdkUtils.isNumeric(trimmedNumber) && validCVC) {
            SdkUtils.log("Card validateCVC Valid");
            return true;
        }

        SdkUtils.log("Card validateCVC Invalid");
        return false;
    }

    /**
     * Getter to check if the Expiry Date is valid
     */
    public boolean validateExpiryDate() {
        // Checks run in order (month range, then year, then whether the month has passed), so the
        // last check only sees a month from 1 to 12 and a year that has not passed.
        if (!validateExpMonth())
            return false;
        else if (!validateExpYear())
            return false;
        else if (SdkUtils.hasMonthPassed(this.expirationYear, this.expirationMonth))
            return false;

        return true;
    }

    /**
     * Getter to check if the Expiry Month is valid
     */
    public boolean validateExpMonth() {
        // Valid months are 1 through 12 inclusive; null is invalid.
        if (this.expirationMonth == null)
            return false;
        else if (this.expirationMonth > 0 && this.expirationMonth <= 12)
            return true;
        return false;
    }

    /**
     * Getter to check if the Expiry Year is valid
     */
    public boolean validateExpYear() {
        if (this.expirationYear == null) {
            return false;
        } else if (!SdkUtils.hasYearPassed(this.expirationYear)) {
            return true;
        }
        return false;
    }

    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    /**
     * Writes each byte as two lowercase hex digits with a space after every fourth byte except the
     * last: bytes 0A FF 01 02 03 become "0aff0102 03". Returns null when no raw data is set.
     */
    private String toHexString() {

        if (rawData != null) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < rawData.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff".
                String x = Integer.toHexString(0xFF & rawData[i]);
                if (x.length() == 1) {
                    x = "0" + x;
                }
                buf.append(x);
                // Add space every four bytes.
                if ((i + 1) % 4 == 0 && i != rawData.length - 1) {
                    buf.append(' ');
                }
            }
            return buf.toString();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; adding a
     * field means changing both in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.cardNumber);
        dest.writeString(this.cvc);
        // Month and year are written as strings so that a null value survives the round trip,
        // which a primitive int could not carry.
        dest.writeString(this.expirationMonth == null ? null : String.valueOf(this.expirationMonth));
        dest.writeString(this.expirationYear == null ? null : String.valueOf(this.expirationYear));

        // The explicit length lets the reader size its array before readByteArray, which requires
        // the array to match the written length.
        if (this.rawData != null) {
            dest.writeInt(this.rawData.length);
            dest.writeByteArray(this.rawData);
        } else {//writing 0 if the byte array is null
            dest.writeInt(0);
        }
        dest.writeString(this.cardType == null ? null : this.cardType.name());
        dest.writeString(this.zipCode);
        dest.writeString(this.lastFour);
    }

    protected Card(Parcel in) {
        this.name = in.readString();
        this.cardNumber = in.readString();
        this.cvc = in.readString();
        final String month = in.readString();
        this.expirationMonth = month == null ? null : Integer.valueOf(month);
        final String year = in.readString();
        this.expirationYear = year == null ? null : Integer.valueOf(year);

        final int rawDataSize = in.readInt();
        // A zero length, whether written for null or for an empty array, is read back as null raw
        // data.
        if (rawDataSize > 0) {
            this.rawData = new byte[rawDataSize];
            in.readByteArray(this.rawData);
        }
        final String type = in.readString();
        // CardType.valueOf throws if the written name does not match a constant of the enum.
        this.cardType = type == null ? null : CardType.valueOf(type);
        this.zipCode = in.readString();
        this.lastFour = in.readString();
    }

    /**
     * Android looks up this static field to rebuild Card objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new CardCreator();

}
