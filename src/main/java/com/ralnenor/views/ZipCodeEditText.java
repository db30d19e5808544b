/*
 * Postal-code field that sets up plain-text input without suggestions. It attaches an
 * editor-action listener, a focus listener and a text watcher, each built in this package and
 * given this field. Both constructors repeat the same setup. The listeners are created in the
 * constructor body rather than in field initializers and then stored in fields. The input
 * connection is wrapped the same way as in the other payment fields.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldListener;

public class ZipCodeEditText extends EditText {

    public ZipCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new ZipCodeEditorActionListener(this));
        // The listener fields have no initializers, so each constructor must create them before
        // addTextChangedListener and setOnFocusChangeListener use them.
        focusListener = new ZipCodeFocusListener(this);
        textWatcher = new ZipCodeTextWatcher(this);
        setAttributes();
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(focusListener);
    }

    public ZipCodeEditText(Context context) {
        super(context);
        setOnEditorActionListener(new ZipCodeEditorActionListener(this));
        focusListener = new ZipCodeFocusListener(this);
        textWatcher = new ZipCodeTextWatcher(this);
        setAttributes();
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(focusListener);
    }

    FieldListener callback;
    private OnFocusChangeListener focusListener;
    private TextWatcher textWatcher;

    private void setAttributes() {
        // setInputType replaces the raw text class set just before, so it keeps the text class.
        setRawInputType(InputType.TYPE_CLASS_TEXT);
        // NO_SUGGESTIONS keeps the keyboard from offering word predictions while the code is
        // typed.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public final void setCallback(FieldListener callback) {
        this.callback = callback;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new ZipCodeInputConnection(this, super.onCreateInputConnection(outAttrs), true);
    }

}
