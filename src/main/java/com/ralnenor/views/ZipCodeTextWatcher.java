/*
 * Watches the zip field and calls onZipCodeComplete after every change, whatever the length; at
 * exactly 10 characters it first hides the keyboard and clears focus.
 */
package com.ralnenor.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.ralnenor.util.ViewUtils;

final class ZipCodeTextWatcher implements TextWatcher
{
    private ZipCodeEditText editText;

    ZipCodeTextWatcher(ZipCodeEditText editText)
    {
        this.editText = editText;
    }

    public final void afterTextChanged(Editable editable)
    {
        // The Activity cast requires the view's context to be an Activity.
        if (editable.length() == 10)
        {
            ViewUtils.hideKeyboard((Activity)editText.getContext());
            editText.clearFocus();
        }
        editText.callback.onZipCodeComplete();
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
    }
}
