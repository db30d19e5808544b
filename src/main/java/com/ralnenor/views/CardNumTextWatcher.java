/*
 * Reformats the card number after each edit and reports resets, changes and a full field to the
 * field callback. beforeTextChanged records the old length, and onTextChanged compares it with the
 * new one to set isGrowing. afterTextChanged then uses isGrowing to choose cursor moves and to
 * decide whether a full field fires the action.
 */
package com.ralnenor.views;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumTextWatcher implements TextWatcher
{
    /**
     * True when the last edit lengthened the text; it starts as true.
     */
    private boolean           isGrowing;
    private int               previousLength;
    private CardNumEditText   editText;

    CardNumTextWatcher(CardNumEditText editText)
    {
        this.editText = editText;
        this.isGrowing = true;
        this.previousLength = 0;
    }

    public final void afterTextChanged(Editable editable)
    {
        // Detaching stops formatCardNumber and setSelection from calling this watcher again; it is
        // added back at the end.
        editText.removeTextChangedListener(this);
        // A shorter text asks for a non-forced reset, and an empty text asks for a forced one, so
        // deleting the last character makes both calls.
        if (editable.length() < previousLength)
        {
            editText.callback.onFieldsReset(false);
        }

        if (editable.length() == 0)
        {
            editText.callback.onFieldsReset(true);
        }

        int selection = editText.getSelectionEnd();
        boolean isModified = editText.formatCardNumber(editable);
        int selectionAfter = editText.getSelectionEnd();
        if (isModified)
        {
            // formatCardNumber reports that it changed the text, and the cursor is advanced by one past
            // the inserted character.
            editText.setSelection(selectionAfter + 1);
        }
        else
        {
            String lastChar    = "";
            if (selectionAfter > 0)
            {
                lastChar = editable.toString().substring(selectionAfter - 1, selectionAfter);
            }
            // If formatting left the cursor where it was and a space comes just before it, the
            // cursor steps over that space: forward when the text grew, back when it shrank.
            boolean deletedSpace = selection == selectionAfter && " ".equals(lastChar);
            if (deletedSpace)
            {
                if (isGrowing)
                {
                    editText.setSelection(selectionAfter + 1);
                }
                else
                {
                    editText.setSelection(selectionAfter - 1);
                }
            }

        }

        editText.callback.onCardNumberChanged();

        // Only growth to maxLength fires the action, so a deletion that leaves the field full does
        // not.
        if (editText.length() == editText.maxLength && isGrowing)
        {
            editText.callback.onCardNumberAction();
        }
        editText.addTextChangedListener(this);
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        this.previousLength = editText.length();
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        isGrowing = editText.length() - previousLength > 0;
    }
}
