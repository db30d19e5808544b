/*
 * Wraps the security code field's input connection, handles some keys and editor actions here, and
 * passes the rest to the wrapped connection. Enter and the Done action both end entry through
 * onCardNumberComplete. A backspace with the cursor at position 0 hands control back through
 * onExpirationRequested. One-character soft-keyboard deletions are replayed as DEL key events so
 * they follow the same route.
 */
package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class CvvInputConnection extends InputConnectionWrapper
{
    private CVVEditText editText;

    public CvvInputConnection(CVVEditText target, InputConnection wrapped, boolean mutable)
    {
        super(wrapped, true);
        this.editText = target;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event)
    {
        boolean b_IME_KEYCODE_ACTION_DONE = false;
        boolean b_IME_KEYCODE_DEL = false;
        switch (event.getAction())
        {
            default:
                break;
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode())
                {
                    default:
                        break;
                    // Enter on key down completes entry and is consumed.
                    case KeyEvent.KEYCODE_ENTER:
                        b_IME_KEYCODE_ACTION_DONE = true;

                        editText.callback.onCardNumberComplete();
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        // At position 0 there is nothing before the cursor to delete, so the press
                        // is consumed and used to request the expiration field.
                        if (editText.getSelectionStart() == 0)
                        {
                            editText.callback.onExpirationRequested();
                            b_IME_KEYCODE_DEL = true;
                        }
                        break;
                }
                break;
        }

        if (b_IME_KEYCODE_ACTION_DONE || b_IME_KEYCODE_DEL)
        {
            return true;
        }
        else
        {
            return super.sendKeyEvent(event);
        }

    }

    @Override
    public final boolean performEditorAction(int actionCode)
    {
        // Both flags start true. IME_ACTION_DONE clears only the Next flag, so it still returns
        // true. Any other code, IME_ACTION_NEXT included, clears both flags and goes to the
        // superclass.
        boolean b_IME_ACTION_NEXT = true;
        boolean b_IME_ACTION_DONE = true;
        switch (actionCode)
        {
            default:
                b_IME_ACTION_NEXT = false;
                b_IME_ACTION_DONE = false;
                break;
            case EditorInfo.IME_ACTION_DONE:
                b_IME_ACTION_NEXT = false;

                editText.callback.onCardNumberComplete();
                break;
        }
        if (b_IME_ACTION_DONE || b_IME_ACTION_NEXT)
        {
            return true;
        }
        else
        {
            return super.performEditorAction(actionCode);
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
        // The up event is sent only if the down event returned true, so the result is true only
        // when both sends returned true.
        if (beforeLength == 1 && afterLength == 0)
        {
            return (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
