/*
 * An EditText for the card security code that wires up its own input handling. EditorActionHandler
 * closes the field on Done or Enter, CvvTextWatcher and FocusChangeHandler are attached in init,
 * and BackspaceInputConnection reports a backspace at the start of the text. navigationListener
 * and focusListener are package-private so those helpers can call them. Both must be set through
 * the setters before the field gains focus or gets a backspace at the start.
 */
package com.ralnenor.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldNavigationListener;
import com.ralnenor.interfaces.FocusStateListener;

public class CVVEditText extends EditText {

	FieldNavigationListener navigationListener;
	FocusStateListener focusListener;
	private OnFocusChangeListener onFocusChangeListener;

	private TextWatcher textWatcher;

	private static final String CLASS_NAME = CVVEditText.class.getSimpleName();

	public CVVEditText(Context context, AttributeSet attrs) {

		super(context, attrs);
		setOnEditorActionListener(new EditorActionHandler(this));
		this.onFocusChangeListener = new FocusChangeHandler(this);
		this.textWatcher = new CvvTextWatcher(this);

		init();
	}

	public CVVEditText(Context context) {

		super(context);
		setOnEditorActionListener(new EditorActionHandler(this));
		this.onFocusChangeListener = new FocusChangeHandler(this);
		this.textWatcher = new CvvTextWatcher(this);

		init();
	}

	private void init() {

		// In a layout editor preview the text watcher and focus listener are not attached, but the
		// editor action listener is already set by the constructor.
		if (isInEditMode()) {
			return;
		}

		this.addTextChangedListener(textWatcher);
		this.setOnFocusChangeListener(onFocusChangeListener);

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
		return new BackspaceInputConnection(this, super.onCreateInputConnection(outAttrs), true);
	}

	/**
	 * @param focusListener
	 *            the focusListener to set
	 */
	public final void setFocusListener(FocusStateListener focusListener) {

		this.focusListener = focusListener;
	}

}
