/*
 * Text field that consumes every touch event and turns each finger lift into a click, so touches
 * never reach EditText's own touch handling. The package click listener is attached except in
 * layout edit mode.
 */
package com.ralnenor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class InterceptEditText extends EditText {

    public InterceptEditText(Context context) {
        super(context);
        attachClickListener();
    }

    public InterceptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachClickListener();
    }

    private void attachClickListener() {
        if (isInEditMode()) {
            return;
        }

        setOnClickListener(new InterceptClickListener(this));
    }

    /**
     * Returning true for every action, including down, keeps the whole gesture in this view. Not
     * calling super means touches never reach EditText's cursor and selection handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

}
