package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONObject;

import magreader.sdk.core.DebugLog;

final class ChargeCallback implements ResponseListener {

    private CardFlightPaymentHandler paymentHandler;

    /**
     * Sets up callback on behalf of Card after chargeCard initiated.
     *
     * @param paymentHandler - Caller supplied handler for 'chargeCard' callback
     */
    ChargeCallback(Card c, CardFlightPaymentHandler paymentHandler) {
        this.paymentHandler = paymentHandler;
    }

    /**
     * Processes 'chargeCard' callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        DebugLog.debug("Card chargeCard successful");
        final Charge charge = new Charge(response);
        paymentHandler.transactionSuccessful(charge);
    }

    /**
     * Processes 'chargeCard' callback
     *
     * @param errorMessage - the error message from the server
     */
    @Override
    public final void onTextResult(String errorMessage) {
        DebugLog.debug("Card chargeCard failed");
        paymentHandler.transactionFailed(errorMessage);
    }
}
