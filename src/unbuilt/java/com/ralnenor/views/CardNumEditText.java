/*
 * A card-number EditText whose init sets up numeric input, a Next action and CardNumTextWatcher,
 * and which supplies CardNumInputConnection as its input connection. Two static formatters rewrite
 * the text with spaces. Each formatter sets formatMode to FORMATTER before calling setText, so
 * code that reads the field during the resulting text change can tell formatter edits from typing.
 */
package com.ralnenor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ralnenor.interfaces.FieldNavigationListener;

public class CardNumEditText extends EditText {

	FieldNavigationListener navigationListener;
	/**
	 * The default of 19 is only a field value; no length filter is installed until setMaxLength is
	 * called.
	 */
	int maxLength = 19;
	boolean formatEnabled = true;
	int lastLength = 0;
	private TextWatcher textWatcher;
	CardInputSource formatMode = CardInputSource.KEY_PRESS;
	private static final String CLASS_NAME = CardNumEditText.class.getSimpleName();

	public CardNumEditText(Context context) {

		super(context);
		this.textWatcher = new CardNumTextWatcher(this);

		init();
	}

	public CardNumEditText(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.textWatcher = new CardNumTextWatcher(this);

		init();
	}

	private void init() {

		if (this.isInEditMode()) {
			return;
		}
		setHint(" CARD NUMBER ");
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
		addTextChangedListener(textWatcher);
	}

	/**
	 * @param navigationListener
	 *            the navigationListener to set
	 */
	public final void setNavigationListener(FieldNavigationListener navigationListener) {

		this.navigationListener = navigationListener;
	}

	/**
	 * @param maxLength
	 *            the maxLength to set
	 */
	public final void setMaxLength(int maxLength) {

		this.maxLength = maxLength;
		// setFilters replaces every existing filter with this one LengthFilter, and the limit
		// counts every character, spaces included.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/** {@inheritDoc} */
	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

	}

	/** {@inheritDoc} */
	@Override
	public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
		return new CardNumInputConnection(this, super.onCreateInputConnection(outAttrs), true);
	}

	// groups the digits in blocks of four, no separator after the sixteenth digit
	static void formatStandardNumber(CardNumEditText editText, String number) {

		// Expects bare digits: the loop copies every character and adds separators by position, so
		// any spaces already present would be copied along with the new ones. For example, 16
		// digits 4111111111111111 become 4111 1111 1111 1111, while a 19-digit number gets no
		// space after digit 16, so its last seven digits run together.
		int length = number.length();
		StringBuilder builder = new StringBuilder();
		for (int i = 1; i <= length; i++) {
			builder.append(number.charAt(i - 1));
			if (i % 4 == 0 && i < 16) {
				builder.append(" ");
			}
		}
		editText.formatMode = CardInputSource.FORMATTER;
		editText.setText(builder.toString());
	}

	// groups the digits as 4-6-5
	static void formatAmexNumber(CardNumEditText editText, String number) {

		// For example, the 15 digits 378282246310005 become 3782 822463 10005. There is no upper
		// limit, so any extra digits follow the last group.
		int length = number.length();
		StringBuilder builder = new StringBuilder();
		for (int i = 1; i <= length; i++) {
			builder.append(number.charAt(i - 1));
			if (i == 4 || i == 10) {
				builder.append(" ");
			}
		}
		editText.formatMode = CardInputSource.FORMATTER;
		editText.setText(builder.toString());
	}
}
