/*
 * Wraps the expiration field's input connection and adds behaviour to backspace key presses;
 * sendKeyEvent passes every event on to the wrapped connection afterwards.
 */
package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.ralnenor.util.ViewUtils;

final class ExpirationInputConnection extends InputConnectionWrapper
{
    private ExpirationEditText editText;

    public ExpirationInputConnection(ExpirationEditText target, InputConnection wrapped, boolean mutable)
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
            // With the cursor at position 0 the card number field is requested, yet the key event
            // still goes through below.
            if (editText.getSelectionEnd() == 0)
            {
                editText.callback.onCardNumberRequested();
            }
            int slashIdx = editText.getText().toString().indexOf("/");
            // When the text ends with a slash and the cursor sits just after it, for example "12/"
            // with the cursor at 3, the slash is stripped first. The watcher is detached during
            // that edit so it does not react to it, and the delete itself still reaches the
            // wrapped connection.
            if (slashIdx != -1 && editText.getSelectionEnd() == slashIdx+1 && editText.length() ==
                    slashIdx+1)
            {
                editText.removeTextChangedListener(editText.textWatcher);
                ViewUtils.replaceTextUnfiltered(editText.getText(), editText.getText().toString()
                        .substring(0, editText.length()-1));
                editText.addTextChangedListener(editText.textWatcher);
            }
        }
        return super.sendKeyEvent(keyEvent);
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
        // A one-character backspace becomes a DEL down and up pair through sendKeyEvent; the up
        // event is sent only if the down event returned true.
        if (beforeLength == 1 && afterLength == 0)
        {
            return (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
        }
        else
        {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
