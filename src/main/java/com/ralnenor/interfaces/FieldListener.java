package com.ralnenor.interfaces;

/**
 * Events of the payment form's fields, handled by the form to move between them.
 */
public interface FieldListener {
    /**
     * Only onFieldsReset takes an argument; every other event carries nothing beyond which one
     * fired.
     */
    void onCardNumberAction();

    void onCardNumberChanged();

    void onCardNumberRequested();

    void onCvvRequested();

    void onCardNumberComplete();

    void onExpirationRequested();

    void onFieldsReset(boolean force);

    void onZipCodeEntry();

    void onZipCodeComplete();

    void onZipCodeBackspace();
}
