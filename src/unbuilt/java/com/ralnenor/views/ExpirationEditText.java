/*
 * An EditText for the card expiration value that attaches ExpirationTextWatcher and
 * ExpirationFocusListener in init and supplies ExpirationInputConnection as its input connection.
 * It holds the navigation and focus listeners, formatEnabled and lastLength as package-private
 * fields. It also forces the cursor to the end of the text wherever the user taps.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldNavigationListener;
import com.ralnenor.interfaces.FocusStateListener;

public class ExpirationEditText extends EditText {

	FieldNavigationListener navigationListener;
	boolean formatEnabled = true;
	int lastLength = 0;

	FocusStateListener focusListener;
	private TextWatcher textWatcher;

	private static final String CLASS_NAME = ExpirationEditText.class.getSimpleName();

	public ExpirationEditText(Context context) {

		super(context);
		this.textWatcher = new ExpirationTextWatcher(this);
		init();
	}

	public ExpirationEditText(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.textWatcher = new ExpirationTextWatcher(this);
		init();
	}

	private void init() {

		// In a layout editor preview no text watcher or focus listener is attached.
		if (this.isInEditMode()) {
			return;
		}

		this.addTextChangedListener(textWatcher);
		this.setOnFocusChangeListener(new ExpirationFocusListener(this));

	}

	/**
	 * @param navigationListener
	 *            the navigationListener to set
	 */
	public final void setNavigationListener(FieldNavigationListener navigationListener) {

		this.navigationListener = navigationListener;
	}

	/** {@inheritDoc} */
	@Override
	public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
		return new ExpirationInputConnection(this, super.onCreateInputConnection(outAttrs), true);
	}

	/**
	 * @param focusListener
	 *            the focusListener to set
	 */
	public final void setFocusListener(FocusStateListener focusListener) {

		this.focusListener = focusListener;
	}

	// keeps the cursor at the end of the text
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		Editable text = ExpirationEditText.this.getText();
		if (text != null) {
			int expirationLength = text.length();
			// Any caret or range away from the end is replaced. For example, with four characters
			// a tap at position 1 becomes (4, 4); the setSelection call comes back here with both
			// ends at 4 and reaches super.
			if (selStart != expirationLength || selEnd != expirationLength) {
				ExpirationEditText.this.setSelection(expirationLength, expirationLength);
			} else {
				super.onSelectionChanged(selStart, selEnd);
			}
		} else {
			super.onSelectionChanged(selStart, selEnd);
		}
	}

}
