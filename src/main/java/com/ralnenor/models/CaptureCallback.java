package com.ralnenor.models;

import com.ralnenor.interfaces.CardFlightCaptureHandler;
import com.ralnenor.interfaces.ResponseListener;

import org.json.JSONObject;

final class CaptureCallback implements ResponseListener {

    private CardFlightCaptureHandler handler;

    /**
     * Sets up callback on behalf of Charge when capture is initiated.
     *
     * @param captureHandler - Caller supplied handler for 'captureCharge' callback
     */
    CaptureCallback(CardFlightCaptureHandler captureHandler) {
        this.handler = captureHandler;
    }

    /**
     * Processes 'captureCharge' callback
     *
     * @param response - a JSONObject containing the server response
     */
    @Override
    public final void onJsonResult(JSONObject response) {
        // Charge 'captured' property
        if (response.optBoolean("captured")) {
            // Generate Charge instance from 'response' and process successful 'captureCharge'
            final Charge capturedCharge = new Charge(response);
            handler.captureSuccessful(capturedCharge);
            return;
        }
        // Process failed 'captureCharge'
        final String errorMessage = "Charge not captured";
        handler.captureFailed(errorMessage);
    }

    /**
     * Processes 'captureCharge' callback
     *
     * @param errorMessage - an error message from the server
     */
    @Override
    public final void onTextResult(String errorMessage) {
        handler.captureFailed(errorMessage);
    }
}
