package com.ralnenor.interfaces;

import com.ralnenor.models.Charge;

/**
 * Transaction results: success delivers a Charge, failure only the server's error message.
 */
public interface CardFlightPaymentHandler {

    /**
     * Called when a transaction succeeds
     * @param charge A Charge object containing the success info
     */
    void transactionSuccessful(Charge charge);

    /**
     * Called when a transaction fails
     * @param errorMessage Error message returned from the server
     */
    void transactionFailed(String errorMessage);
}
