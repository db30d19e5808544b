/*
 * Numeric-only card number field that registers itself with the shared CustomView when built, so
 * generateCard can read it while the fields are briefly revealed.
 */
package com.ralnenor.views.deprecated;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Field for entry / display of a credit card number.
 * 
 * @deprecated
 * 
 */
public class CardNumberTextView extends RevealableEditText {
	
	public CardNumberTextView(Context context)
	{
		super(context);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// Each new instance replaces the one registered before, so only the newest card number
		// field is read.
		CustomView.getInstance().setCardNumberView(this);
	}
	
	public CardNumberTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		CustomView.getInstance().setCardNumberView(this);
	}
	
	public CardNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		CustomView.getInstance().setCardNumberView(this);
	}
}
