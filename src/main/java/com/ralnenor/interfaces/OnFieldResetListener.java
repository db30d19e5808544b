package com.ralnenor.interfaces;

/**
 * Takes no arguments, so it tells only that the fields were reset.
 */
public interface OnFieldResetListener {
    /**
     * Called when the input fields are reset.
     */
    void onFieldReset();
}
