package com.ralnenor.interfaces;

/**
 * Success yields only the token string, no Charge; failure gives the server's message.
 */
public interface CardFlightTokenizationHandler {

    /**
     * Called when a tokenization success response is received.
     * @param token The card token
     */
    void tokenizationSuccessful(String token);

    /**
     * Called when a tokenization fails
     * @param errorMessage Error message returned from the server
     */
    void tokenizationFailed(String errorMessage);
}
