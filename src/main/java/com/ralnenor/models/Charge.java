package com.ralnenor.models;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralnenor.interfaces.CardFlightCaptureHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.interfaces.CardFlightPaymentHandler;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.common.util.SdkUtils;

/**
 * Charge model class. Use this to keep track of the transactions.
 */
public class Charge extends JsonRequester {

    // Private Members
    private String token;
    private String referenceId;

    // Request Keys
    public static final String REQUEST_KEY_AMOUNT = "amount";
    public static final String REQUEST_KEY_DESCRIPTION = "description";
    public static final String REQUEST_KEY_CURRENCY = "currency";
    public static final String REQUEST_KEY_CUSTOMER_ID = "customer_id";
    public static final String REQUEST_KEY_CHARGE_TOKEN = "token";

    public Charge(Context context, final CardFlightDeviceHandler handler) {
        super();
        new Reader(context, handler);

    }

    /**
     * Constructor that will set the class members appropriately
     *
     * @param jsonObject
     */
    public Charge(JSONObject jsonObject) {
        super();

        try {
            this.token = jsonObject.getString("token");
            jsonObject.getInt("amount");
            jsonObject.getBoolean("refunded");
            jsonObject.getInt("amount_refunded");
            this.referenceId = jsonObject.getString("reference_id");
        } catch (JSONException e) {
            // Missing fields leave the remaining members unset.
        }
    }

    /**
     * Refunds the charge whose token is given in requestParams.
     * Those requestParams are defined by the Charge.REQUEST_KEY_* constants
     */
    public void refund(HashMap requestParams, final CardFlightPaymentHandler handler, Context context) {
        SdkUtils.log("Charge refund");

        RequestParams params = new RequestParams();

        // API token
        params.put("key", CardFlight.getInstance().getApiToken());

        Double amount = (Double) requestParams.get(REQUEST_KEY_AMOUNT);
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setGroupingUsed(false);
        String amt = formatter.format(amount).replace(",", "").replace(".", "");

        params.put(REQUEST_KEY_AMOUNT, amt);

        String chargeToken = extractToken(requestParams);

        String ROOT_URL_STRING = rootUrl(context) + "/charges";

        super.postJson(ROOT_URL_STRING + "/" + chargeToken + "/refund", params,  new ChargePaymentCallback(this, handler));
    }

    /**
     * Voids the charge whose token is given in requestParams.
     * Those requestParams are defined by the Charge.REQUEST_KEY_* constants
     */
    public void voidCharge(HashMap requestParams, final CardFlightPaymentHandler handler, Context context) {
        SdkUtils.log("Charge void");

        RequestParams params = new RequestParams();

        // API token
        params.put("key", CardFlight.getInstance().getApiToken());

        String chargeToken = extractToken(requestParams);

        String ROOT_URL_STRING = rootUrl(context) + "/charges";

        super.postJson(ROOT_URL_STRING + "/" + chargeToken + "/void", params,  new VoidChargeCallback(this, handler));
    }

    /**
     * Captures the authorized charge whose token is given in requestParams.
     * Those requestParams are defined by the Charge.REQUEST_KEY_* constants
     */
    public void captureCharge(HashMap requestParams, final CardFlightCaptureHandler handler, Context context) {
        SdkUtils.log("Charge capture");

        RequestParams params = new RequestParams();

        // API token
        params.put("key", CardFlight.getInstance().getApiToken());

        String chargeToken = extractToken(requestParams);

        super.postJson(rootUrl(context) + "/charges/" + chargeToken + "/capture", params, new CaptureCallback(handler));
    }

    private static String extractToken(HashMap requestParams) {
        String token = (String) requestParams.get(REQUEST_KEY_CHARGE_TOKEN);
        if (token == null) {
            token = "";
        }

        return token;
    }

    public String getToken() {
        return token;
    }

    public String getReferenceId() {
        return referenceId;
    }

}
