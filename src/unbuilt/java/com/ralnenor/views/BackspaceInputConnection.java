package com.ralnenor.views;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Wraps a CVV field's input connection so that a backspace pressed with the cursor at position 0
 * goes to the field's navigation listener through onDeleteAtStart instead of reaching the editor.
 * Single-character backward deletes from the keyboard are turned into backspace key events, so
 * they go through the same check.
 */
final class BackspaceInputConnection extends InputConnectionWrapper {

	private CVVEditText editText;

	public BackspaceInputConnection(CVVEditText target, InputConnection inputConnection, boolean mutable) {

		super(inputConnection, true);
		this.editText = target;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean sendKeyEvent(final KeyEvent event) {

		// Only the key-down is intercepted, and the matching key-up passes through to super.
		// Returning false reports the event as not sent. The field's navigationListener must be
		// set before this runs.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && editText.getSelectionStart() == 0) {
			editText.navigationListener.onDeleteAtStart();
			return false;
		}
		return super.sendKeyEvent(event);
	}

	@Override
	public final boolean deleteSurroundingText(int beforeLength, int afterLength) {

		// a single-character backward delete is sent as a backspace key press
		if (beforeLength == 1 && afterLength == 0) {

			// The && short-circuits. At position 0 the down event returns false, so no up event is
			// sent and false is returned.
			if (this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
					&& this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))) {
				return true;
			}
			return false;
		}
		return super.deleteSurroundingText(beforeLength, afterLength);
	}
}
