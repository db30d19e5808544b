/*
 * Closes the CVV field once its text is exactly PaymentView.cvvLength characters long, by hiding
 * the keyboard and clearing focus. Longer or shorter text does nothing.
 */
package com.ralnenor.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.ralnenor.util.ViewUtils;

final class CvvTextWatcher implements TextWatcher {

	private CVVEditText editText;

	CvvTextWatcher(CVVEditText editText) {

		this.editText = editText;
	}

	/** {@inheritDoc} */
	@Override
	public void afterTextChanged(Editable s) {

		if (s.length() == PaymentView.cvvLength) {
			// The field's context must be an Activity, or this cast throws ClassCastException.
			ViewUtils.hideKeyboard((Activity) editText.getContext());
			editText.clearFocus();
		}

	}

	/** {@inheritDoc} */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/** {@inheritDoc} */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
