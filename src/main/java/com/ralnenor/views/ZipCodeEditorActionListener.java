/*
 * Ends zip entry on the Done action or on an Enter key press by clearing focus and hiding the
 * keyboard; the cast requires the view's context to be an Activity.
 */
package com.ralnenor.views;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralnenor.util.ViewUtils;

final class ZipCodeEditorActionListener implements TextView.OnEditorActionListener
{
    private ZipCodeEditText editText;

    ZipCodeEditorActionListener(ZipCodeEditText editText)
    {
        this.editText = editText;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // The event is only present when the action was triggered by a key press
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent
                .KEYCODE_ENTER)
        {
            editText.clearFocus();
            ViewUtils.hideKeyboard((Activity) editText.getContext());
            // Returning true marks the action as handled; any other action returns false so the
            // default handling applies.
            return true;
        }
        return false;
    }
}
