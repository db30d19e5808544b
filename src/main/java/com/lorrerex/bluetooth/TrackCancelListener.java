/*
 * Cancel button for the track chooser: it closes the chooser, so the typed text is never sent.
 */
package com.lorrerex.bluetooth;

import android.content.DialogInterface;

final class TrackCancelListener implements DialogInterface.OnClickListener {
	TrackCancelListener(BluetoothCardReader reader) {
		super();
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
