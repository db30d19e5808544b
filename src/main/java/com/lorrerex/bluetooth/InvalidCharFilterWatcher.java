/*
 * Keeps the characters ? E % ; + out of an EditText. After each edit that adds one, it restores
 * the text from before the edit and shows a toast.
 */
package com.lorrerex.bluetooth;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

final class InvalidCharFilterWatcher implements TextWatcher {
	private final Context context;
	private final EditText inputField;
	private String lastText;

	InvalidCharFilterWatcher(BluetoothCardReader reader, EditText inputField, Context context) {
		super();
		this.inputField = inputField;
		this.context = context;
		this.lastText = this.inputField.getText().toString();
	}

	public final void afterTextChanged(Editable text) {
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
		// Saves the text before every edit so that onTextChanged can put it back.
		this.lastText = text.toString();
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		String current = text.toString();
		// Only uppercase E is refused. Typing "12E" restores "12". The restore fires this watcher
		// again, but the restored text passes the check, so there is no loop.
		boolean invalid = current != null && (current.contains("?") || current.contains("E") || current.contains("%") || current.contains(";") || current.contains("+"));
		if(invalid) {
			this.inputField.setText(this.lastText);
			Toast.makeText(this.context, "Can\'t input \"% E ? ; +\" characters", Toast.LENGTH_SHORT).show();
		}
	}
}
