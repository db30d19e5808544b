/*
 * Cancel button for the text input dialog: it closes the dialog and sends nothing.
 */
package com.lorrerex.bluetooth;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	DialogCancelListener(BluetoothCardReader reader) {
		super();
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
