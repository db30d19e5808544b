package com.ralnenor.interfaces;

import com.ralnenor.models.Charge;

/**
 * Authorization results: success delivers a Charge, failure only the server's error message.
 */
public interface CardFlightAuthHandler {

    /**
     * Called when an authorization succeeds.
     * @param charge A Charge object containing the success info
     */
    void authValid(Charge charge);

    /**
     * Called when an authorization fails.
     * @param errorMessage Error message returned from the server
     */
    void authFailed(String errorMessage);
}
