package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightAuthHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONObject;

import magreader.sdk.core.DebugLog;

/**
 * Handles response from authCard Api
 *
 *
 */
final class AuthCallback implements ResponseListener {

    private CardFlightAuthHandler authHandler;

    /**
     * Sets up callback on behalf of Card after authCard initiated.
     *
     * @param pauthHandler - Caller supplied handler for 'authCard' callback
     *
     */
    AuthCallback(Card c, CardFlightAuthHandler pauthHandler) {
        this.authHandler = pauthHandler;
    }

    /**
     * Processes 'authCard' callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        DebugLog.debug("Card auth successful");
        final Charge charge = new Charge(response);
        authHandler.authValid(charge);
    }

    /**
     * Processes 'authCard' callback
     *
     * @param errorMessage - the error message from the server
     */
    @Override
    public final void onTextResult(String errorMessage) {
        DebugLog.debug("Card auth failed");
        authHandler.authFailed(errorMessage);
    }
}
