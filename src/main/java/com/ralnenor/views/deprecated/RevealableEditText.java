package com.ralnenor.views.deprecated;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText field that can be in one of two states:
 * 
 * - Text is given out as an empty Editable when requested
 * - Text is given out properly when requested
 * 
 * It starts off in the first state (hidden); the state is changed through {@link #setRevealed(boolean)}.
 * 
 * @deprecated
 *
 */
public class RevealableEditText extends EditText {
	
	/**
	 * Starts hidden, so callers of getText see empty text until CustomView reveals the field.
	 */
	private boolean revealed = false;
	
	/**
	 * Constructor used in code to dynamically load the view.
	 * @param context The context the view runs in.
	 */
	public RevealableEditText(Context context)
	{
		super(context);

		// Every constructor installs the SelectionCallback, so all three construction paths handle
		// text selection the same way.
		setCustomSelectionActionModeCallback(new SelectionCallback(this));
	}
	
	/**
	 * Constructor used in xml to load the view inflated from an xml file.
	 * @param context The context the view runs in.
	 */
	public RevealableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setCustomSelectionActionModeCallback(new SelectionCallback(this));
	}
	
	/**
	 * Constructor used in xml to load the view inflated from an xml file.
	 * @param context The context the view runs in.
	 */
	public RevealableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setCustomSelectionActionModeCallback(new SelectionCallback(this));
	}
	
	@Override
	public Editable getText()
	{
		// While hidden, getText returns a fresh empty Editable instead of the real text; edits
		// made to it do not reach the field.
		if ( this.revealed )
		{
			return super.getText();
		}
		else
		{
			return new SpannableStringBuilder("");
		}
	}
	
	/**
	 * This method can only be called from the package or subclasses of this class.
	 * 
	 * @param revealed True to give out the real text, false to give out empty text.
	 */
	protected final void setRevealed(boolean revealed)
	{
		this.revealed = revealed;
	}
}
