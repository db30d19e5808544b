/*
 * Calls the expiration field's focusListener.onFocused each time the field gains focus, and does
 * nothing when focus is lost.
 */
package com.ralnenor.views;

import android.view.View;

final class ExpirationFocusListener implements View.OnFocusChangeListener {
    private ExpirationEditText editText;

    ExpirationFocusListener(final ExpirationEditText text) {
        editText = text;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            editText.focusListener.onFocused();
        }
    }
}
