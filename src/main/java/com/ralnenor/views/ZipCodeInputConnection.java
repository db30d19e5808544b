/*
 * Wraps the zip field's input connection, turns a backspace at the start of the text into a
 * request to move back, and replays one-character soft-keyboard deletions as DEL key events.
 */
package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class ZipCodeInputConnection extends InputConnectionWrapper
{
    private ZipCodeEditText editText;

    public ZipCodeInputConnection(ZipCodeEditText target, InputConnection wrapped, boolean mutable)
    {
        super(wrapped, true);
        editText = target;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent)
    {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() ==
                KeyEvent.KEYCODE_DEL)
        {
            // At position 0 the callback moves back, and false is returned without passing the
            // event on.
            if (editText.getSelectionStart() == 0)
            {
                editText.callback.onZipCodeBackspace();
                return false;
            }
        }
        return super.sendKeyEvent(keyEvent);
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
        if (beforeLength == 1 && afterLength == 0)
        {
            // A DEL at position 0 returns false, so the && skips the up event and the whole
            // deletion reports false.
            return (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
        }
        else
        {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
