/*
 * The card face that PaymentViewCallbacks passes to the card icon's setSide.
 */
package com.ralnenor.views;

public enum CardSide
{
    BACK,
    FRONT
}
