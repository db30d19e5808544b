/*
 * Date-input field that registers itself with the shared CustomView when built; generateCard
 * splits its text on "/", so "12/27" gives month 12 and year 27, while text without "/" gives no
 * card.
 */
package com.ralnenor.views.deprecated;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Field for entry / display of a credit card expiry date.
 * 
 * @deprecated
 * 
 */
public class ExpiryDateTextView extends RevealableEditText {
	
	public ExpiryDateTextView(Context context)
	{
		super(context);
		setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
		// A later instance overwrites this registration, so only the newest expiry field is read.
		CustomView.getInstance().setExpiryDateView(this);
	}
	
	public ExpiryDateTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
		CustomView.getInstance().setExpiryDateView(this);
	}
	
	public ExpiryDateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
		CustomView.getInstance().setExpiryDateView(this);
	}
}
