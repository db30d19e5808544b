package com.ralnenor.models;

import android.util.Log;

import com.ralnenor.interfaces.CardFlightTokenizationHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import magreader.sdk.core.DebugLog;

/**
 * Handles response from TokenizeCard Api
 *
 *
 */
final class TokenizationCallback implements ResponseListener {

    private CardFlightTokenizationHandler tokenHandler;

    /**
     * Sets up callback on behalf of Card after tokenization initiated.
     *
     * @param pTokenHandler - Caller supplied handler for 'tokenizeCard' callback
     *
     */
    TokenizationCallback(Card c, CardFlightTokenizationHandler pTokenHandler) {
        tokenHandler = pTokenHandler;
    }

    /**
     * Processes 'tokenizeCard' callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        DebugLog.debug("Card tokenize successful");
        try {
            final String token = response.getString("token");
            tokenHandler.tokenizationSuccessful(token);
        } catch (JSONException jsonE) {
            Log.e(Card.TAG, jsonE.getMessage(), jsonE);
            tokenHandler.tokenizationFailed(jsonE.getMessage());
        }

    }

    /**
     * Processes 'tokenizeCard' callback
     *
     * @param errorMessage - a String containing an error message from the server
     */
    @Override
    public final void onTextResult(String errorMessage) {
        DebugLog.debug("Card tokenize failed");
        tokenHandler.tokenizationFailed(errorMessage);
    }
}
