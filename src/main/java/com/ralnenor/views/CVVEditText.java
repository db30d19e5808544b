/*
 * A text field for the card security code that attaches its own text watcher and focus listener on
 * either construction path, and wraps its input connection in a helper class that receives this
 * field. The listener field and the length limit are package-visible, so those helpers can reach
 * them. The length limit defaults to three.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldListener;

public class CVVEditText extends EditText {

    public CVVEditText(Context context) {
        super(context);
        attachListeners();
    }

    public CVVEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachListeners();
    }

    FieldListener callback;
    /**
     * The default of three is only a stored number: a LengthFilter is installed only when
     * setMaxLength is called, so until then this class sets no length filter.
     */
    int maxLength = 3;
    /**
     * Field initializers run after super() returns and before the constructor body, so both
     * listeners already exist when attachListeners adds them.
     */
    private OnFocusChangeListener focusListener = new CVVFocusListener(this);
    private TextWatcher textWatcher = new CvvTextWatcher(this);

    private void attachListeners() {
        this.addTextChangedListener(textWatcher);
        setOnFocusChangeListener(focusListener);
    }
    public final void setCallback(FieldListener callback) {
        this.callback = callback;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFilters(new InputFilter[] { new LengthFilter(maxLength) });
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new CvvInputConnection(this, super.onCreateInputConnection(outAttrs), true);
    }

}
