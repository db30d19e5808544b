/*
 * Wraps the keyboard's input connection for the expiration field so that a backspace at the very
 * start of the field sends navigation back to the card number. Every DEL event is still forwarded
 * to the wrapped connection after this check.
 */
package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class ExpirationInputConnection extends InputConnectionWrapper {
    private ExpirationEditText editText;

    public ExpirationInputConnection(final ExpirationEditText text, final InputConnection target,
                                     final boolean mutable) {
        super(target, true);
        editText = text;
    }

    @Override
    public boolean sendKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // Selection start 0 means the field is empty or the cursor is before the first
            // character, so this only triggers when there is nothing left to delete behind the
            // cursor.
            if (editText.getSelectionStart() == 0) {
                editText.navigationListener.onCardNumberSelected();
            }
        }
        
        return super.sendKeyEvent(event);
    }

    // A single backspace is sent as DEL key events so sendKeyEvent handles it
    @Override
    public boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
        if (beforeLength == 1 && afterLength == 0) {
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                          && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
