/*
 * Wraps the card number field's input connection so key and editor events from the input method
 * are checked before the wrapped connection sees them. Backspace becomes a cursor step at fixed
 * positions that depend on the field's maxLength. Enter and the Next editor action both call the
 * callback's onCardNumberAction. One-character soft-keyboard deletions are replayed as DEL key
 * events, so they take the same path as hardware keys. Any event not consumed here goes to the
 * superclass.
 */
package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class CardNumInputConnection extends InputConnectionWrapper
{
    private CardNumEditText editText;

    public CardNumInputConnection(CardNumEditText target, InputConnection wrapped, boolean mutable)
    {
        super(wrapped, true);
        editText = target;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent)
    {
        // isAction decides the result: true means the event is consumed here and the wrapped
        // connection never sees it.
        boolean isAction = false;
        int keyCode = keyEvent.getKeyCode();
        boolean isModified = false;
        switch (keyEvent.getAction())
        {
            case KeyEvent.ACTION_DOWN:
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DEL:
                    {
                        int selection = editText.getSelectionEnd();
                        // With maxLength 19, cursor positions 5, 10 and 15 trigger the step, and
                        // with maxLength 17 positions 5 and 12 do. A delete there only moves the
                        // cursor back one place and is consumed, so no character is removed. For
                        // example, with the cursor at 10, one backspace leaves the text as it is
                        // with the cursor at 9, and the next backspace deletes normally.
                        if (editText.maxLength == 19 && (selection == 5 || selection == 10 || selection == 15))
                        {
                            editText.setSelection(selection - 1);
                            isModified = true;
                        }
                        else if (editText.maxLength == 17 && (selection == 5 || selection == 12))
                        {
                            editText.setSelection(selection - 1);
                            isModified = true;
                        }
                        if (isModified)
                        {
                            isAction = true;
                        }
                        else
                        {
                            isAction = false;
                        }
                        break;
                    }
                    // Enter on key down is consumed as the field's action; its key-up event is not
                    // matched here and so goes to the wrapped connection.
                    case KeyEvent.KEYCODE_ENTER:
                    {
                        editText.callback.onCardNumberAction();
                        isAction = true;
                        break;
                    }
                    default:
                    {
                        isAction = false;

                        break;
                    }
                }
                break;
            }
        }
        // Only ACTION_DOWN events are examined, so every key-up event reaches the wrapped
        // connection.
        if (isAction)
        {
            return true;
        }
        else
        {
            return super.sendKeyEvent(keyEvent);
        }

    }

    @Override
    public final boolean performEditorAction(int actionCode)
    {
        // Only IME_ACTION_NEXT is consumed; any other action code clears the flag and is passed to
        // the superclass.
        boolean b_IME_ACTION_NEXT = true;
        switch (actionCode)
        {
            default:
                b_IME_ACTION_NEXT = false;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                editText.callback.onCardNumberAction();
                break;
        }
        if (b_IME_ACTION_NEXT)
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
        // A one-character backspace is replayed through sendKeyEvent as a DEL down and up pair, so
        // the cursor rules above apply; the && sends the up event only if the down event returned
        // true.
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
