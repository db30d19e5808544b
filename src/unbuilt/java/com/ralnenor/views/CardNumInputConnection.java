/*
 * Wraps the keyboard's input connection for the card number field so that backspace steps over the
 * spaces that formatting inserts. A DEL press just after a separator only moves the cursor one
 * place left and reports the event as handled. Any other DEL press is passed on after being marked
 * as a key press.
 */
package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class CardNumInputConnection extends InputConnectionWrapper {
    private CardNumEditText editText;

    public CardNumInputConnection(final CardNumEditText text, final InputConnection target,
                                  final boolean mutable) {
        super(target, true);
        editText = text;
    }

    @Override
    public boolean sendKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            final int position = editText.getSelectionEnd();
            // KEY_PRESS tells CardNumTextWatcher to reformat and place the cursor after this
            // deletion.
            editText.formatMode = CardInputSource.KEY_PRESS;

            // In the 19-character layout the separators sit at indexes 4, 9 and 14, so a cursor at
            // 5, 10 or 15 is right after one. For "1234 5" with the cursor at 5, the cursor moves
            // to 4 and nothing is deleted. The 17-character layout has separators at 4 and 11,
            // giving positions 5 and 12.
            if (editText.maxLength == 19 && (position == 5 || position == 10 || position == 15)) {
                editText.setSelection(position - 1);

                return true;
            } else if (editText.maxLength == 17 && (position == 5 || position == 12)) {
                editText.setSelection(position - 1);

                return true;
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
