/*
 * Sends the text from the input dialog once a track is picked. Mode 2 calls setTrackFormat and
 * mode 3 calls setTrackSuffix, with the tapped index choosing the track value.
 */
package com.lorrerex.bluetooth;

import android.content.DialogInterface;

final class TrackChoiceListener implements DialogInterface.OnClickListener {
	private final int[] trackOptions;
	private final String data;
	private final int mode;
	private BluetoothCardReader reader;

	TrackChoiceListener(BluetoothCardReader reader, int mode, int[] trackOptions, String data) {
		super();
		this.reader = reader;
		this.mode = mode;
		this.trackOptions = trackOptions;
		this.data = data;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if(this.mode == 2) {
			this.reader.setTrackFormat(this.trackOptions[which], this.data);
		}
		else if(this.mode == 3) {
			this.reader.setTrackSuffix(this.trackOptions[which], this.data);
		}

		// Any other mode sends nothing but still closes the chooser.
		dialog.cancel();
	}
}
