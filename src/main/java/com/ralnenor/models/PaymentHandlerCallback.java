package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONObject;

final class PaymentHandlerCallback implements ResponseListener {

    private CardFlightPaymentHandler handler;

    /**
     * Sets up callback for a payment request.
     *
     * @param paymentHandler - Caller supplied handler for the payment callback
     */
    PaymentHandlerCallback(CardFlightPaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    /**
     * Processes the payment callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        final Charge charge = new Charge(response);
        handler.transactionSuccessful(charge);
    }

    /**
     * Processes the payment callback
     *
     * @param errorMessage - an error message from the server
     */
    @Override
    public final void onTextResult(String errorMessage) {
        handler.transactionFailed(errorMessage);
    }
}
