/*
 * Represents a charge returned by the payment API and lets a caller refund it. A Charge is built
 * either from a JSON reply, as Card.chargeCard and refund do, or from a context and device
 * handler, which only creates a Reader. refund posts the API key and the amount to the charge's
 * refund endpoint and passes the updated charge from the reply to the payment handler.
 */
package com.ralnenor.models;

import android.content.Context;

import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.util.Logging;
import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge extends APIResource{

	/**
	 * Set only by the context constructor; the JSON constructor leaves it null.
	 */
	private Reader reader;
	
	protected String 		token;
	protected Integer 		amount;
	protected Boolean 		isRefunded;
	protected String 		referenceId;
	protected Integer 		amountRefunded;
	protected Date 			created;
	
	private static final String REQUEST_KEY_API 		= "key";
	private static final String REQUEST_ACCOUNT_TOKEN 	= "account_token";	
	
	public static final String REQUEST_KEY_AMOUNT 		= "amount";
	public static final String REQUEST_KEY_DESCRIPTION 	= "description";
	public static final String REQUEST_KEY_CURRENCY 	= "currency";
	public static final String REQUEST_KEY_CUSTOMER_ID 	= "customer_id";
	public static final String REQUEST_KEY_CHARGE_TOKEN = "token";
	
	public Charge(Context context, CardFlightDeviceHandler deviceHandler){
		this.reader = new Reader(context, deviceHandler);
	}

	/**
	 * Fields are read in order. A missing or mistyped field stops parsing there, leaving that
	 * field and every later one null, and created is only set once all five have been read.
	 */
	public Charge(JSONObject chargeJsonObject){
		try {
			this.token				= chargeJsonObject.getString("token");
			this.amount 			= chargeJsonObject.getInt("amount");
			this.isRefunded 	= chargeJsonObject.getBoolean("refunded");
			this.amountRefunded	= chargeJsonObject.getInt("amount_refunded");
			this.referenceId	= chargeJsonObject.getString("reference_id");
			// Stamped with the local time of parsing, not with a value from the reply.
			this.created		= new Date();
		}
		catch (JSONException e) {}
	}
	
	/**
	 * The hash must hold the charge token under "token" and a Double under "amount"; the amount
	 * goes out in minor units, so 5.0 is sent as "500". A missing token leaves an empty path
	 * segment between charges and refund. Unlike Card, no account token is sent.
	 */
	public void refund(HashMap hash, final CardFlightPaymentHandler paymentHandler) {
		Logging.printLog("Charge refund");
		
		RequestParams params 	= new RequestParams();
		params.put(REQUEST_KEY_API, 		CardFlight.getInstance().getApiToken());
		params.put(REQUEST_KEY_AMOUNT, 		getAmountFromHash(hash));
		
		super.post(getRefundUrl(getChargeTokenFromHash(hash)), params, new CardFlightRequestHandler() {

			@Override
			public void requestSuccessful(JSONObject jsonObject) {
				Charge charge = new Charge(jsonObject);
				paymentHandler.transactionSuccessful(charge);
			}

			@Override
			public void requestFailed(String error) {
				paymentHandler.transactionFailed(error);
			}
		});		
	}
	
	/****************
	 * Helpers
	 ***************/
	
	private String getAmountFromHash(HashMap hash) {
		// Uses the same conversion as Card: two fixed decimals with the separators stripped, so
		// 12.5 becomes "1250"; a value that isn't a Double fails the cast.
		Double amount = (Double) hash.get("amount");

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
	
	/****************
	 * URLs
	 ***************/
	
	public String getCreateUrl() {
        return "https://staging.api.paygateway.example/charges";
	}
	
	public String getRefundUrl(String chargeToken) {
        // Builds the refund path from the charges endpoint, then the charge token, then "refund".
        return getCreateUrl() + "/" + chargeToken + "/refund";
	}
	
	/****************
	 * GETTERS
	 ***************/

	public String getToken() {
		return token;
	}

	public Integer getAmount() {
		return amount;
	}

	public Boolean getIsRefunded() {
		return isRefunded;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public Integer getAmountRefunded() {
		return amountRefunded;
	}

	public Date getCreated() {
		return created;
	}
}
