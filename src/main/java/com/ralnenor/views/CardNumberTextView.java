/*
 * Digit-only entry field for the card number. Every constructor runs initCustomView, which
 * registers the view with the shared CustomView singleton so that generateCard and verifyFields
 * read it.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class CardNumberTextView extends CustomEntryTextView {

    public CardNumberTextView(Context context) {
        super(context);
        initCustomView();
    }

    public CardNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public CardNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomView();
    }

    private void initCustomView() {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Only one card number view is held, so each new instance replaces the one registered
        // before.
        CustomView.getInstance().setCardNumberTextView(this);
    }
}
