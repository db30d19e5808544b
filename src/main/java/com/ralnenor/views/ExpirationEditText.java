package com.ralnenor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldListener;
import com.ralnenor.util.ErrorFeedback;

/**
 * Expiration date field in MM/YY form. Month and year are split at the first slash.
 */
public class ExpirationEditText extends EditText {

    public ExpirationEditText(Context context) {
        super(context);
        this.addTextChangedListener(textWatcher);
    }

    public ExpirationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(textWatcher);
    }

    FieldListener callback;
    boolean isGrowing = true;
    ObjectAnimator animator;
    TextWatcher textWatcher = new ExpirationTextWatcher(this);
    int previousLength = 0;


    // Keeps the cursor at the end of the month part or at the end of the text.
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Whenever the user moves the cursor, it snaps to the end of the month or to the end of
        // the text, so edits happen only at those two points.
        int lengthTilSlash = getMonth().length();

        if (selEnd <= lengthTilSlash) {
            setSelection(lengthTilSlash);
            super.onSelectionChanged(lengthTilSlash, lengthTilSlash);
        } else {
            setSelection(length());
            super.onSelectionChanged(length(), length());
        }
    }

    /**
     * Sets the listener notified of field events.
     */
    public final void setCallback(FieldListener callback) {
        this.callback = callback;
    }

    /**
     * Returns the "month" field of the expiration date field.
     */
    public final String getMonth() {
        String text = this.getText().toString();
        int slash = text.indexOf("/");
        // If there is no slash yet, the whole text counts as the month.
        return slash != -1 ? text.substring(0, slash) : text;
    }

    /**
     * Returns the "year" field of the expiration date field.
     */
    public final String getYear() {
        String text = this.getText().toString();
        int slash = text.indexOf("/");
        // Returns an empty string when nothing follows the slash. For example, "04/" gives "".
        return (slash != -1 && (slash + 1) < length()) ?
            text.substring(slash + 1) : "";
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new ExpirationInputConnection(this, super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Restarts the error animation and returns the first character of the
     * given input, or an empty string if there is none.
     */
    final CharSequence rejectInput(String input) {
        // Ending the previous animator first stops two error animations from overlapping.
        if (animator != null) {
            animator.end();
        }
        animator = ErrorFeedback.shakeAndHighlight(this, true);
        animator.start();
        if (input != null && input.length() > 0) {
            return input.subSequence(0, 1);
        }
        return "";
    }

}
