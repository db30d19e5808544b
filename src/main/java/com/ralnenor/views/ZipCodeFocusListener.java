/*
 * Focus loss is ignored; each gain of focus, including one caused by a requestFocus call, notifies
 * the edit text's callback.
 */
package com.ralnenor.views;

import android.view.View;

/**
 * Gaining focus on the zip field calls onZipCodeEntry.
 */
final class ZipCodeFocusListener implements View.OnFocusChangeListener
{
    private ZipCodeEditText editText;

    ZipCodeFocusListener(ZipCodeEditText editText)
    {
        this.editText = editText;
    }

    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            editText.callback.onZipCodeEntry();
        }
    }
}
