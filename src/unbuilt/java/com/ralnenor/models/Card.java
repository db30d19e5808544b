/*
 * Holds one payment card, either keyed in (number, expiry, CVV) or read from a device (raw card
 * data bytes), and sends it to the payment API to charge or tokenize it. Both network calls take
 * the API and account tokens from the shared getInstance() singleton, build form parameters, post
 * them through APIResource.post and turn the JSON reply into handler callbacks. When card data is
 * set, it is sent as grouped hex in place of the keyed fields. The validate methods check the
 * keyed fields locally, and the Parcelable part lets a card pass between Android components.
 */
package com.ralnenor.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.interfaces.CardFlightTokenizationHandler;
import com.ralnenor.util.CardType;
import com.ralnenor.util.DateUtils;
import com.ralnenor.util.Logging;
import com.ralnenor.util.TextUtils;
import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Card extends APIResource implements Parcelable  {

	protected String 		cardNumber;
	protected String 		last4;
	protected String 		name;
	protected CardType		type;
	protected Integer 		expirationYear;
	protected Integer 		expirationMonth;
	protected String 		cvv;
	/**
	 * Raw bytes from a card read; when non-null, requests send them as hex from getCardData
	 * instead of the keyed number, expiry and CVV.
	 */
	protected byte[]		cardData;
	
	static private final String REQUEST_KEY_EXP_MONTH 	= "card[exp_month]";
	private static final String REQUEST_KEY_EXP_YEAR 	= "card[exp_year]";
	private static final String REQUEST_KEY_CARD_NUMBER = "card[number]";
	private static final String REQUEST_KEY_CVV_CODE 	= "card[cvv]";
	private static final String REQUEST_KEY_API 		= "key";
	public static final String REQUEST_KEY_CARD 		= "card";
	private static final String REQUEST_ACCOUNT_TOKEN 	= "account_token";
	public static final String REQUEST_KEY_AMOUNT 		= "amount";
	public static final String REQUEST_KEY_DESCRIPTION 	= "description";
	public static final String REQUEST_KEY_CURRENCY 	= "currency";
	public static final String REQUEST_KEY_CUSTOMER_ID 	= "customer_id";
	private static final String REQUEST_KEY_NAME 		= "name";
	public static final String REQUEST_KEY_CHARGE_TOKEN = "token";

	/**
	 * Stores the values as given, with no checks; last4 and type may be null, and getLast4 then
	 * falls back to the number.
	 */
	public Card(String cardNumber, Integer expirationMonth, Integer expirationYear, String cvv, String name, String last4, CardType type) {
		super();
		this.name 			= name;
		this.cardNumber 	= cardNumber;
		this.cvv 			= cvv;
		this.expirationMonth= expirationMonth;
		this.expirationYear = expirationYear;
		this.last4			= last4;
		this.type			= type;
	}
	
	/**
	 * Derives last4 and type from the number, so cardNumber must be non-null and at least four
	 * characters long, or substring throws; "4111111111111111" gives last4 "1111".
	 */
	public Card(String cardNumber, Integer expirationMonth, Integer expirationYear, String cvv) {
		this(cardNumber, expirationMonth, expirationYear, cvv, null, cardNumber.substring(cardNumber.length() - 4, cardNumber.length()), CardType.fromFirstTwo(cardNumber));
	}
		
	/**
	 * The hash supplies amount (a Double, required), description, currency and customer_id;
	 * missing strings go out as empty. On success the JSON reply becomes a Charge passed to
	 * transactionSuccessful, and any failure string goes to transactionFailed.
	 */
	public void chargeCard(HashMap hash, final CardFlightPaymentHandler paymentHandler) {
		Logging.printLog("Card chargeCard");
		
		RequestParams params 	= new RequestParams();
		
		
		params.put(REQUEST_ACCOUNT_TOKEN, 	CardFlight.getInstance().getAccountToken());
		params.put(REQUEST_KEY_API, 		CardFlight.getInstance().getApiToken());
		params.put(REQUEST_KEY_AMOUNT, 		getAmountFromHash(hash));
		params.put(REQUEST_KEY_DESCRIPTION, getDescriptionFromHash(hash));
		params.put(REQUEST_KEY_CURRENCY, 	getCurrencyFromHash(hash));
		params.put(REQUEST_KEY_CUSTOMER_ID, getCustomerIdFromHash(hash));
		
		// Card data replaces every keyed field, including the cardholder name.
		if (getCardData() != null) {
			params.put(REQUEST_KEY_CARD, getCardData());
		} else {
			params.put(REQUEST_KEY_CARD_NUMBER, 	this.cardNumber);
			// String.valueOf turns a null month or year into the text "null" rather than failing.
			params.put(REQUEST_KEY_EXP_MONTH, 		String.valueOf(this.expirationMonth));
			params.put(REQUEST_KEY_EXP_YEAR, 		String.valueOf(this.expirationYear));
			params.put(REQUEST_KEY_CVV_CODE, 		this.cvv);
			params.put(REQUEST_KEY_NAME, 			this.name);			
		}
		
		super.post(getCreateUrl(), params, new CardFlightRequestHandler() {
			
			@Override
			public void requestSuccessful(JSONObject jsonObject) {
				Logging.printLog("Card chargeCard successful");
				Charge charge = new Charge(jsonObject);
			
				paymentHandler.transactionSuccessful(charge);
			}
			
			@Override
			public void requestFailed(String error) {
				Logging.printLog("Card chargeCard failed");
				paymentHandler.transactionFailed(error);
			}
			
		});
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Masks the number for display: "4111111111111111" becomes "**** **** **** 1111". A value that
	 * already holds "*", or has four characters or fewer, is returned as it is; null or empty
	 * gives "".
	 */
	public String getCardNumber() {
		if (TextUtils.isEmpty(cardNumber))
			return "";
		else if (cardNumber.contains("*") || cardNumber.length() <= 4)
			return cardNumber;
		else
			return "**** **** **** " + getLast4();
	}

	public String getCVVCode() {
		return cvv;
	}
	
	/**
	 * Unboxes the Integer field, so a card with no month throws NullPointerException here;
	 * getExpirationYear behaves the same way.
	 */
	public int getExpirationMonth() {
		return expirationMonth;
	}
	
	public int getExpirationYear() {
		return expirationYear;
	}

	/**
	 * Prefers a non-blank stored last4; otherwise cuts it from the number, and gives null when the
	 * number is null or four characters or fewer.
	 */
	public String getLast4() {
		if (!TextUtils.isBlank(last4)) return last4;
		return (cardNumber == null || cardNumber.length() <= 4) ? null : cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
	}

	public CardType getType() {
		return type;
	}
	
	/**
	 * Sends the API and account tokens with the card. On success, only the "token" field of the
	 * reply is handed on. If that field is missing, the tokenization fails.
	 */
	public void tokenize(final CardFlightTokenizationHandler tokenizationHandler){
		Logging.printLog("Card tokenize");
		RequestParams params = new RequestParams();
		
		params.put(REQUEST_KEY_API, 		CardFlight.getInstance().getApiToken());
		params.put(REQUEST_ACCOUNT_TOKEN, 	CardFlight.getInstance().getAccountToken());
		
		// A swiped card sends its card data instead of the keyed fields, and may have no expiry.
		if (getCardData() == null) {
			params.put("card[exp_year]", expirationYear.toString());
			params.put("card[exp_month]", expirationMonth.toString());
			params.put("card[cvv]", cvv);
			params.put("card[number]", cardNumber);
		}
		
		if (getCardData() != null) {
			params.put(REQUEST_KEY_CARD, getCardData());
		} else {
			params.put(REQUEST_KEY_CARD_NUMBER, cardNumber);
			params.put(REQUEST_KEY_EXP_MONTH, expirationMonth.toString());
			params.put(REQUEST_KEY_EXP_YEAR, expirationYear.toString());
			params.put(REQUEST_KEY_CVV_CODE, cvv);
		}
		
		super.post(getTokenizeUrl(), params, new CardFlightRequestHandler() {

			@Override
			public void requestSuccessful(JSONObject jsonObject) {
				Logging.printLog("Card tokenize successful");
				try {
					String token = jsonObject.getString("token");
					tokenizationHandler.tokenizationSuccessful(token);
				} catch (JSONException e) {
					tokenizationHandler.tokenizationFailed(e.getMessage());
				}
			}

			@Override
			public void requestFailed(String error) {
				Logging.printLog("Card tokenize failed");
				tokenizationHandler.tokenizationFailed(error);
			}
		});
	}
	
	private String getTokenizeUrl() {
		return "https://staging.api.paygateway.example/cards/tokenize";
	}
	
	public String getCreateUrl() {
		return "https://staging.api.paygateway.example/charges";
	}
	
	/****************
	 * VALIDATIONS
	 ***************/
	
	public boolean validateCard(){
		// A null CVV skips the CVC check, so a card can pass on number and expiry alone; an empty
		// CVV is not null and still fails validateCVC as blank.
		return (cvv == null) ? validateNumber() && validateExpiryDate() : validateNumber() && validateExpiryDate() && validateCVC();
	}
	
	/**
	 * Returns false for a blank number, for a number that isn't all digits once spaces and hyphens
	 * are removed, or for one that fails the Luhn check, and only then applies the length rule.
	 */
	public boolean validateNumber() {
		if (TextUtils.isBlank(cardNumber)) {
			Logging.printLog("Card validateNumber Blank TextField");
			return false;
		}
		
		// Removes runs of whitespace and hyphens: "4111-1111 1111 1111" becomes
		// "4111111111111111".
		String cardNumberNoSpaces = cardNumber.trim().replaceAll("\\s+|-", "");
		if (TextUtils.isBlank(cardNumberNoSpaces) || !TextUtils.isWholePositiveNumber(cardNumberNoSpaces) || !isValidLuhnNumber(cardNumberNoSpaces)) {
			Logging.printLog("Card validateNumber Invalid Luhn Number");
			return false;
		}
		
		if (!"American Express".equals(type) && cardNumberNoSpaces.length() != 16)
			return false;
		
		if ("American Express".equals(type) && cardNumberNoSpaces.length() != 15)
			return false;
		
		Logging.printLog("Card validateNumber Valid");
		return true;
	}	
	
	public boolean validateCVC() {
		if (TextUtils.isBlank(cvv)) {
			Logging.printLog("Card validateCVC Blank TextField");
			return false;
		}
		
		// Only the ends are trimmed; any inner characters are left for the digit check below.
		String cvcNoSpaces = cvv.trim();
		
		boolean valid;
		// With no card type, a 3- or 4-character code passes the length rule, such as "123" or
		// "1234".
		if (type == null)
			valid =  cvcNoSpaces.length() >= 3 && cvcNoSpaces.length() <= 4;
		else {
			if ("American Express".equals(type))
				valid =  cvcNoSpaces.length() == 4;
			else
				valid = cvcNoSpaces.length() == 3;
		}
		
		if (!TextUtils.isWholePositiveNumber(cvcNoSpaces) || !valid) {
			Logging.printLog("Card validateCVC Invalid");
			return false;
		}
		
		Logging.printLog("Card validateCVC Valid");
		return true;
	}
	
	/**
	 * Month and year are checked first, so DateUtils.hasMonthPassed only sees non-null values, and
	 * a month such as 13 fails before any date comparison.
	 */
	public boolean validateExpiryDate() {
		if (!validateExpMonth()) {
			return false;
		}
		
		if (!validateExpYear()) {
			return false;
		}
		
		return !DateUtils.hasMonthPassed(expirationYear, expirationMonth);
	}

	public boolean validateExpMonth() {
		if (expirationMonth == null) 
			return false;   

		if (expirationMonth < 1 || expirationMonth > 12) 
			return false;
		
		return true;
	}
	
	public boolean validateExpYear() {
		if (expirationYear == null) 
			return false;
		
		return !DateUtils.hasYearPassed(expirationYear);
	}
	
	/**
	 * Runs the Luhn check from the rightmost digit. isOdd flips before use, so the rightmost digit
	 * is kept and every second digit leftwards is doubled. For "18", 8 stays 8 and 1 doubles to 2,
	 * giving a sum of 10, which is valid; "17" sums to 9 and fails.
	 */
	private boolean isValidLuhnNumber(String cardNumber) {
		boolean isOdd = true;
		int sum = 0;

		for (int index = cardNumber.length() - 1; index >= 0; index--) {
			char c = cardNumber.charAt(index);
			// Any non-digit returns false, so callers must strip spaces and hyphens first.
			if (!Character.isDigit(c)) return false;
			int digitInteger = Integer.parseInt("" + c);
			isOdd = !isOdd;

			if (isOdd) digitInteger *= 2;
			// Only doubled digits can exceed 9; 7*2=14 becomes 5, its digit sum.
			if (digitInteger > 9) digitInteger -= 9;

			sum += digitInteger;
		}

		return sum % 10 == 0;
	}
	
	/****************
	 * PARCELABLE
	 ***************/
	
	public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
		public Card createFromParcel(Parcel in) {
			return new Card(in);
		}

		public Card[] newArray(int size) {
			return new Card[size];
		}
	};
	
	/** Call when reading the object from a Parcel */
	protected Card(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Lets sub-classes build themselves from a parcel; the two strings are ignored.
	 * 
	 * @param columnIndex
	 * @param typeCode
	 * @param in
	 */
	protected Card(String columnIndex, String typeCode, Parcel in) {
		readFromParcel(in);
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match readFromParcel exactly: name, number, CVV, then month and year as
	 * strings, then the card data length and bytes. last4 and type are not written, so a copy read
	 * back has them null and getLast4 falls back to the number.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(cardNumber);
		dest.writeString(cvv);
		dest.writeString(String.valueOf(expirationMonth));
		dest.writeString(String.valueOf(expirationYear));
		
		if (cardData != null) {
			dest.writeInt(cardData.length);
			dest.writeByteArray(cardData);
		} else {
			// A zero length stands for no card data; readFromParcel then leaves cardData null, so
			// an empty array comes back as null.
			dest.writeInt(0);
		}
	}
	
	protected void readFromParcel(Parcel in) {
		name 	= in.readString();
		cardNumber 	= in.readString();
		cvv 	= in.readString();
		// Month and year were written through String.valueOf, so a null one arrives as the text
		// "null", which Integer.valueOf rejects with NumberFormatException.
		expirationMonth 	= Integer.valueOf(in.readString());
		expirationYear 	= Integer.valueOf(in.readString());
		
		int cardDataLength = in.readInt();
		if (cardDataLength > 0) {
			cardData = new byte[cardDataLength];
			in.readByteArray(cardData);
		}
	}
	
	/**
	 * Keeps the array reference given, so later changes to that array show up in later requests.
	 */
	public void setCardData(byte[] dataBytes) {
		cardData = dataBytes;
	}
		
	// card data as hex, grouped by four bytes; null when no card data is set
	protected String getCardData() {
		if (cardData == null) return null;
		
		StringBuffer buffer = new StringBuffer();

		for (int j = 0; j < cardData.length; j++){
			// Masking with 0xFF keeps negative bytes from giving sign-extended hex; 0x0A gives
			// "a", which is then padded to "0a".
			String byteString = Integer.toHexString(0xFF & cardData[j]);
			if (byteString.length() == 1) {
				byteString = "0" + byteString;
			}
			
			buffer.append(byteString);
			
			// Adds a space after every fourth byte except the last: bytes 0A 1B 2C 3D 4E give
			// "0a1b2c3d 4e".
			if ((j+1)%4 == 0 && j != cardData.length-1) {
				buffer.append(' ');
			}
		}
		
		return buffer.toString();
	}
	
	/****************
	 * Helpers
	 ***************/
	
	private String getAmountFromHash(HashMap hash) {
		// The cast needs a Double under "amount"; an Integer or a String there throws
		// ClassCastException.
		Double amount = (Double) hash.get("amount");
		// Formats to exactly two decimals and then strips separators to get minor units: 12.5
		// becomes "12.50" and then "1250". Grouping is off and commas are removed too, so a locale
		// with a comma decimal mark gives the same digits.
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		formatter.setGroupingUsed(false);
		String amountFormatted = formatter.format(amount);
		amountFormatted = amountFormatted.replace(",", "");
		amountFormatted = amountFormatted.replace(".", "");
		
		return amountFormatted;
	}
	
	private String getDescriptionFromHash(HashMap hash) {
		String description = (String) hash.get("description");
		
		if (description == null) 
			return "";
		
		return description;
	}
	
	private String getCustomerIdFromHash(HashMap hash) {
		String customerId = (String) hash.get("customer_id");
		
		if (customerId == null) 
			return "";
		
		return customerId;
	}
	
	private String getCurrencyFromHash(HashMap hash) {
		String currency = (String) hash.get("currency");
		
		if (currency == null) 
			return "";
		
		return currency;
	}
	
	private String getChargeTokenFromHash(HashMap hash) {
		String chargeToken = (String) hash.get("token");
		
		if (chargeToken == null) 
			return "";
		
		return chargeToken;
	}
}
