/*
 * An EditText that takes every touch itself and turns each release into a click, which goes to the
 * InterceptClickListener set in init.
 */
package com.ralnenor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class InterceptEditText extends EditText {

	private static final String CLASS_NAME = InterceptEditText.class.getSimpleName();

	public InterceptEditText(Context context) {

		super(context);
		init();
	}

	public InterceptEditText(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	private void init() {

		if (isInEditMode()) {
			return;
		}
		this.setOnClickListener(new InterceptClickListener(this));

	}

	// consumes every touch; releasing the touch fires a click
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent is never called, so the EditText's own touch handling does not run.
		// ACTION_UP falls through to default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			this.performClick();
		default:
			break;
		}
		return true;
	}

}
