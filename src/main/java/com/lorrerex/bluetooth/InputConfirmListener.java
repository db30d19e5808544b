/*
 * Handles OK in the text input dialog by sending the typed text through the reader according to
 * the dialog's mode. Modes 2 and 3 first open a track chooser and pass the text on to
 * TrackChoiceListener, while the other modes send at once.
 */
package com.lorrerex.bluetooth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class InputConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final EditText inputField;
	private final int mode;
	private BluetoothCardReader reader;

	InputConfirmListener(BluetoothCardReader reader, EditText inputField, int mode, Context context) {
		super();
		this.reader = reader;
		this.inputField = inputField;
		this.mode = mode;
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String text = this.inputField.getText().toString();
		// Empty text sends nothing.
		if(text != null && !"".equals(text)) {
			switch(this.mode) {
				case 0: {
					this.reader.sendPassword(text);
					break;
				}
				case 5: {
					// Modes 4 and 5 use only the first character; their input filter already
					// limits them to one.
					this.reader.setOutputFormat(text.charAt(0));
					break;
				}
				case 3: {
					// Offers track values 55 to 57 for setTrackSuffix, while mode 2 below offers
					// 52 to 54 for setTrackFormat. The -1 leaves no track checked.
					new AlertDialog.Builder(this.context).setTitle("Choose Track").setSingleChoiceItems(new String[]{"Track1", "Track2", "Track3"}, -1, new TrackChoiceListener(this.reader, this.mode, new int[]{55, 56, 57}, text)).setNegativeButton("Cancel", new TrackCancelListener(this.reader)).show();
					break;
				}
				case 1: {
					this.reader.sendAlternateKey(text);
					break;
				}
				case 4: {
					this.reader.sendCharacter(text.charAt(0));
					break;
				}
				case 2: {
					new AlertDialog.Builder(this.context).setTitle("Choose Track").setSingleChoiceItems(new String[]{"Track1", "Track2", "Track3"}, -1, new TrackChoiceListener(this.reader, this.mode, new int[]{52, 53, 54}, text)).setNegativeButton("Cancel", new TrackCancelListener(this.reader)).show();
					break;
				}
			}

			dialog.cancel();
		}
	}
}
