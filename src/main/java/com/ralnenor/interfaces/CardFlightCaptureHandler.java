package com.ralnenor.interfaces;

import com.ralnenor.models.Charge;

/**
 * Capture results: success delivers a Charge, failure only the server's error message.
 */
public interface CardFlightCaptureHandler {

    /**
     * Called when a capture succeeds
     * @param charge A Charge object containing the success info
     */
    void captureSuccessful(Charge charge);

    /**
     * Called when a capture request fails
     * @param errorMessage Error message returned from the server
     */
    void captureFailed(String errorMessage);
}
