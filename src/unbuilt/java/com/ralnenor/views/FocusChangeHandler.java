/*
 * Forwards the CVV field's focus changes: gaining focus calls navigationListener.onFieldFocused
 * and then focusListener.onFocused, losing it calls only onFieldUnfocused, and both listeners must
 * already be set.
 */
package com.ralnenor.views;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class FocusChangeHandler implements OnFocusChangeListener {

	private CVVEditText editText;

	FocusChangeHandler(CVVEditText editText) {

		this.editText = editText;
	}

	public final void onFocusChange(View view, boolean hasFocus) {

		if (hasFocus) {
			editText.navigationListener.onFieldFocused();
			editText.focusListener.onFocused();
		} else {
			editText.navigationListener.onFieldUnfocused();
		}
	}
}
