/*
 * Handler passed on by Card.tokenize; its single method receives a failure string.
 */
package com.ralnenor.interfaces;

public interface CardFlightTokenizationHandler {
    void tokenizationFailed(String s);
}
