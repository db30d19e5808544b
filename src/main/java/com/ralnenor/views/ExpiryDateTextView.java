/*
 * Entry field for the expiry date, using the date keyboard. Every constructor registers it with
 * the CustomView singleton, whose generateCard splits the text at "/", so "04/27" gives month 4
 * and year 27. A later instance replaces the earlier one.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class ExpiryDateTextView extends CustomEntryTextView {

    public ExpiryDateTextView(Context context) {
        super(context);
        initCustomView();
    }

    public ExpiryDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView();
    }

    public ExpiryDateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomView();
    }

    private void initCustomView() {
        this.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);

        CustomView.getInstance().setExpiryDateTextView(this);
    }
}
