/*
 * Watches the security code field without editing it, so it never detaches itself.
 * beforeTextChanged stores the old length, and afterTextChanged calls onFieldsReset(false) when
 * the text got shorter and onCardNumberComplete whenever the length equals maxLength.
 */
package com.ralnenor.views;

import android.text.Editable;
import android.text.TextWatcher;

import magreader.sdk.core.DebugLog;

final class CvvTextWatcher implements TextWatcher
{
    private int previousLength;
    private CVVEditText  editText;

    CvvTextWatcher(CVVEditText editText)
    {
        this.editText = editText;
        this.previousLength = 0;
    }

    public final void afterTextChanged(Editable editable)
    {
        DebugLog.debug("old length: " + previousLength + " new length: " + editable.length());
        if (editable.length() < previousLength)
        {
            editText.callback.onFieldsReset(false);
        }

        if (editable.length() == editText.maxLength)
        {
            editText.callback.onCardNumberComplete();
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        previousLength = editText.length();
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
    }


}
