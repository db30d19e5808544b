/*
 * Numeric-only CVV field that registers itself with the shared CustomView when built; generateCard
 * passes its text as the card's CVV.
 */
package com.ralnenor.views.deprecated;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Field for entry / display of a credit card CVV.
 * 
 * @deprecated
 * 
 */
public class CvvNumberTextView extends RevealableEditText {
	
	public CvvNumberTextView(Context context)
	{
		super(context);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// It must be registered before generateCard or verifyFields runs, as both call setRevealed
		// on this field.
		CustomView.getInstance().setCvvNumberView(this);
	}
	
	public CvvNumberTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		CustomView.getInstance().setCvvNumberView(this);
	}
	
	public CvvNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		CustomView.getInstance().setCvvNumberView(this);
	}
}
