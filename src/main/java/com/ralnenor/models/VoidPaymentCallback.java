package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONObject;

final class VoidPaymentCallback implements ResponseListener{

    private CardFlightPaymentHandler handler;

    /**
     * Sets up callback when a void is initiated.
     *
     * @param paymentHandler - Caller supplied handler for the void callback
     */
    VoidPaymentCallback(CardFlightPaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    /**
     * Processes the void callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        // Charge 'voided' property
        if (response.optBoolean("voided")) {
            // Generate Charge instance from 'response' and report the successful void
            final Charge voidedCharge = new Charge(response);
            handler.transactionSuccessful(voidedCharge);
            return;
        }
        // Process failed void
        handler.transactionFailed("Charge not voided");

    }

    /**
     * Processes the void callback
     *
     * @param errorMessage - an error message from the server
     */
    @Override
    public final void onTextResult(String errorMessage) {
        handler.transactionFailed(errorMessage);
    }
}
