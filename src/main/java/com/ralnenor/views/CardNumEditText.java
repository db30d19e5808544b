/*
 * Card number field that regroups its digits with spaces, using one layout when the length limit
 * is 19 and another when it is 17. A text watcher from this package is attached on construction
 * and receives this field, and the input connection is wrapped the same way. Gaining focus calls
 * onFieldsReset(false) on the shared listener.
 */
package com.ralnenor.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldListener;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.ViewUtils;

public class CardNumEditText extends EditText {

    FieldListener callback;
    /**
     * 19 fits sixteen digits plus three spaces. formatCardNumber only regroups when this value is
     * 19 or 17.
     */
    int maxLength = 19;
    private TextWatcher textWatcher = new CardNumTextWatcher(this);

    public CardNumEditText(Context context) {
        super(context);
        addTextChangedListener(textWatcher);
    }

    public CardNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // callback must be set before this field can gain focus, since it is used without a
            // null check.
            callback.onFieldsReset(false);
        }
    }

    public final void setCallback(FieldListener callback) {
        this.callback = callback;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFilters(new InputFilter[] { new LengthFilter(maxLength) });
    }

    /**
     * Puts a space after the 4th and 10th characters unless that character is the last. For
     * example, 378282246310005 becomes "3782 822463 10005", which is 17 characters.
     */
    private static String formatGrouped(String number) {
        int amexGroup1Length = 4;
        int amexGroup2Length = 10;
        int length = number.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= length; i++) {
            builder.append(number.charAt(i - 1));
            if ((i == amexGroup1Length || i == amexGroup2Length) && i != length) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new CardNumInputConnection(this, super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Regroups the digits of the given text with spaces. Returns true when the
     * result is one character shorter than the original and the original had a
     * space just before its last character.
     */
    final boolean formatCardNumber(Editable editable) {
        String original = editable.toString();
        String formatted = null;
        String digits = CardValidator.digitsOnly(original);
        // Spaces follow the 4th, 8th and 12th digits, never the last digit. For example,
        // 4111111111111111 becomes "4111 1111 1111 1111"; any digits past the 16th are appended
        // with no more spaces.
        if (maxLength == 19) {
            int length = digits.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i <= length; i++) {
                builder.append(digits.charAt(i - 1));
                if (i % 4 == 0 && i < 16 && i != length) {
                    builder.append(" ");
                }
            }
            formatted = builder.toString();
        } else if (maxLength == 17) {
            formatted = formatGrouped(digits);
        }
        if (formatted != null) {
            ViewUtils.replaceTextUnfiltered(editable, formatted);
        }
        // original is read before the replacement. Worked case: the user deletes the digit before
        // a space, so "4111 1" becomes "411 1". That regroups to "4111", which is one character
        // shorter, and the character before the last was a space, so the method returns true.
        return formatted.length() + 1 == original.length() && original.length() > 2
                && original.substring(original.length() - 2, original.length() - 1).equals(" ");
    }

}
