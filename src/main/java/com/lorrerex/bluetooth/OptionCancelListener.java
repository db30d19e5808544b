/*
 * Cancel button for an option dialog: it closes the dialog without sending a setting.
 */
package com.lorrerex.bluetooth;

import android.content.DialogInterface;

final class OptionCancelListener implements DialogInterface.OnClickListener {
	OptionCancelListener(BluetoothCardReader reader) {
		super();
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
