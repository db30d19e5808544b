/*
 * Keeps the card number field formatted as it is typed, working with CardNumInputConnection
 * through the field's shared fields. beforeTextChanged records the old length, and onTextChanged
 * sets formatEnabled only when the text grew. afterTextChanged then uses that flag and formatMode
 * to notify the navigation listener, reformat the digits and place the cursor.
 */
package com.ralnenor.views;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class CardNumTextWatcher implements TextWatcher {
    private CardNumEditText editText;

    CardNumTextWatcher(final CardNumEditText text) {
        editText = text;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        editText.setTextColor(Color.DKGRAY);
        editText.navigationListener.onCardNumberChanged();

        // Completion is reported only when the field is at maximum length and this edit added
        // text, so a same-length replacement at full length does not report it.
        if (editText.length() == editText.maxLength && editText.formatEnabled) {
            editText.navigationListener.onCardNumberComplete();
        }

        if (editText.formatMode == CardInputSource.KEY_PRESS) {
            // The cursor is read before reformatting because the formatter rewrites the text, and
            // it is restored from this value afterwards.
            int position = editText.getSelectionEnd();
            String noSpaces = editText.getText().toString().replaceAll(" ", "");

            if (editText.maxLength == 19) {
                CardNumEditText.formatStandardNumber(editText, noSpaces);
            } else if (editText.maxLength == 17) {
                CardNumEditText.formatAmexNumber(editText, noSpaces);
            }

            // After an insertion that leaves the cursor at a separator index, it moves one step
            // past the separator. For example, typing the fourth digit leaves the cursor at 4, and
            // it moves to 5.
            if (editText.maxLength == 19) {
                if (editText.formatEnabled && (position == 4 || position == 9 || position == 14)) {
                    editText.setSelection(position + 1);
                } else {
                    editText.setSelection(position);
                }
            } else if (editText.maxLength == 17) {
                if (editText.formatEnabled && (position == 4 || position == 11)) {
                    editText.setSelection(position + 1);
                } else {
                    editText.setSelection(position);
                }
            }
        }

        // Any other source is switched back to KEY_PRESS, so only the single change made under
        // another source skips reformatting.
        if (editText.formatMode != CardInputSource.KEY_PRESS) {
            editText.formatMode = CardInputSource.KEY_PRESS;
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        editText.lastLength = editText.length();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
        // A change that keeps the same length counts as not growing, so it turns off both
        // completion reporting and cursor skipping.
        if (editText.length() - editText.lastLength > 0) {
            editText.formatEnabled = true;
        } else {
            editText.formatEnabled = false;
        }
    }
}
