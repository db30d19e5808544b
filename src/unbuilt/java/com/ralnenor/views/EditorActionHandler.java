/*
 * Handles the CVV field's editor actions. Done or an Enter key-down clears focus, hides the
 * keyboard and consumes the action; any other action returns false.
 */
package com.ralnenor.views;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralnenor.util.ViewUtils;

final class EditorActionHandler implements OnEditorActionListener {

	private CVVEditText editText;

	EditorActionHandler(CVVEditText editText) {

		this.editText = editText;
	}

	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

		// event is null for plain IME actions, so it is checked before use. The && binds tighter
		// than the ||.
		if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			editText.clearFocus();
			ViewUtils.hideKeyboard((Activity) editText.getContext());
			return true;
		}
		return false;
	}
}
