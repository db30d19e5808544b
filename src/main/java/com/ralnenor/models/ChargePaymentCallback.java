package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONObject;

final class ChargePaymentCallback implements ResponseListener{

    private CardFlightPaymentHandler handler;

    /**
     * Sets up callback on behalf of a Charge request.
     *
     * @param paymentHandler - Caller supplied handler for the payment callback
     */
    ChargePaymentCallback(Charge c, CardFlightPaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    /**
     * Processes the payment callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        final Charge processedCharge = new Charge(response);
        handler.transactionSuccessful(processedCharge);
    }

    /**
     * Processes the payment callback
     *
     * @param errorMessage - an error message containing a server response
     */
    @Override
    public final void onTextResult(String errorMessage) {
        handler.transactionFailed(errorMessage);
    }
}
