/*
 * Turns a tap in a single-choice option dialog into a reader command. The mode names the setting,
 * and which indexes the value array built alongside the labels. The dialog is closed after every
 * choice.
 */
package com.lorrerex.bluetooth;

import android.content.DialogInterface;

final class OptionChoiceListener implements DialogInterface.OnClickListener {
	private final int mode;
	private final int[] values;
	private BluetoothCardReader reader;

	OptionChoiceListener(BluetoothCardReader reader, int mode, int[] values) {
		super();
		this.reader = reader;
		this.mode = mode;
		this.values = values;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch(this.mode) {
			case 6: {
				this.reader.setDecodeOption(this.values[which]);
				break;
			}
			case 10: {
				this.reader.setEncryption(this.values[which]);
				break;
			}
			case 8: {
				this.reader.setKeyType(this.values[which]);
				break;
			}
			default: {
				break;
			}
			case 2: {
				this.reader.setTrackRequirement(this.values[which]);
				break;
			}
			case 7: {
				// Item 2 (Others) opens a one-character input dialog in mode 5, whose text goes to
				// setOutputFormat. Items 0 and 1 send 13 or 0.
				if(which == 2) {
					this.reader.showInputDialog(5);
				}
				else {
					this.reader.setOutputFormat(this.values[which]);
				}

				break;
			}
			// Modes 1 and 0 send fixed commands chosen by index and ignore values. Any index above
			// 2 sends nothing.
			case 1: {
				switch(which) {
					case 0: {
						this.reader.sendRaw(ReaderProtocol.FIRST_FORMAT_COMMAND);
						break;
					}
					case 1: {
						this.reader.sendRaw(ReaderProtocol.SECOND_FORMAT_COMMAND);
						break;
					}
					case 2: {
						this.reader.sendRaw(ReaderProtocol.THIRD_FORMAT_COMMAND);
						break;
					}
				}

				break;
			}
			case 0: {
				switch(which) {
					case 0: {
						this.reader.sendRawPriority(ReaderProtocol.FIRST_SUFFIX_COMMAND);
						break;
					}
					case 1: {
						this.reader.sendRawPriority(ReaderProtocol.SECOND_SUFFIX_COMMAND);
						break;
					}
					case 2: {
						this.reader.sendRawPriority(ReaderProtocol.THIRD_SUFFIX_COMMAND);
						break;
					}
				}

				break;
			}
			case 3: {
				// Works like mode 7, but the typed character goes to sendCharacter through input
				// mode 4.
				if(which == 2) {
					this.reader.showInputDialog(4);
					break;
				}

				this.reader.sendCharacter(((char)this.values[which]));
				break;
			}
		}

		// Also runs after Others has opened its input dialog; that dialog is separate and stays
		// open.
		dialog.cancel();
	}
}
