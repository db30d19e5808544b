/*
 * Digit-only entry field for the CVV. Every constructor calls initCustomView, which sets number
 * input and registers the view with the CustomView singleton so that generateCard and verifyFields
 * read it. A later instance replaces the earlier one.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class CvvNumberTextView extends CustomEntryTextView {

    public CvvNumberTextView(Context context) {
        super(context);
        initCustomView();
    }

    public CvvNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public CvvNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomView();
    }

    private void initCustomView() {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);

        CustomView.getInstance().setCvvNumberTextView(this);
    }
}
