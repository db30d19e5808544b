/*
 * Drives a card reader over a Bluetooth RFCOMM link. It starts a ConnectThread for the device,
 * builds framed setting commands, writes them through the read thread, and turns each reply into
 * callbacks or a settings dialog. Every sender records in lastCommand which command it is waiting
 * on. Replies that reach postResponse are queued as handleResponse on the Handler made in the
 * constructor, so reply handling, messages and dialogs all run on the thread that built the
 * reader. A data reply for a setting opens a single-choice dialog preset from the reply's fifth
 * byte, and that dialog's listener calls the matching setter, which starts the cycle again.
 */
package com.lorrerex.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import magreader.sdk.core.DebugLog;

import java.io.IOException;
import java.util.UUID;

public final class BluetoothCardReader implements ReaderProtocol {
	/**
	 * The command that the reply being handled belongs to. handleResponse copies it from
	 * lastCommand first and passes it to the callback.
	 */
	int currentCommand;
	/**
	 * The command whose reply is awaited, set by each sender just before it writes; it is -1 until
	 * the first send. Only one is tracked, so a second send before a reply takes its place.
	 */
	int lastCommand;
	/**
	 * Position 0 to 3 in the command-11 sequence. It returns to 0 when the sequence completes or
	 * fails.
	 */
	private int sequenceStep;
	/**
	 * NAK resends of the current sequence step. Any ACK for command 11 clears it.
	 */
	private int retryCount;
	/**
	 * Dialog item to show as checked, derived from a data reply. -1 leaves every item unchecked.
	 */
	private int selectedOption;
	boolean connected;
	/**
	 * Blocks a second connect while a connect thread is running. closeThreads and endConnecting
	 * clear it.
	 */
	boolean connecting;
	private boolean optionsEnabled;
	/**
	 * Used to build every dialog, text field and toast.
	 */
	private Context context;
	/**
	 * Bound to the constructing thread, so that thread needs a Looper, and every posted runnable
	 * runs on it.
	 */
	Handler handler;
	BluetoothAdapter bluetoothAdapter;
	UUID sppUuid;
	ReaderCallback callback;
	private ConnectThread connectThread;
	ReadThread readThread;

	public BluetoothCardReader(Context context) {
		super();
		this.currentCommand = 19;
		this.lastCommand = -1;
		this.sequenceStep = 0;
		this.retryCount = 0;
		this.selectedOption = -1;
		this.connected = false;
		this.connecting = false;
		this.optionsEnabled = true;
		this.context = null;
		this.connectThread = null;
		this.readThread = null;
		this.context = context;
		this.handler = new Handler();
		// Null on hardware without Bluetooth; connect checks for this before it starts a thread.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	}

	/**
	 * Starts a new connection attempt unless one is already under way. Problems are reported
	 * through the callback instead of being thrown.
	 */
	public final synchronized void connect(BluetoothDevice device) {
		if(device == null) {
			this.notifyMessage("Can\'t find the com.orvalo.bluetooth device<null>.", 2);
			return;
		}

		if(this.bluetoothAdapter == null) {
			this.notifyMessage("The com.orvalo.bluetooth is unsurpported in your device.", 0);
			return;
		}

		if(this.connecting) {
			return;
		}

		// Must run before connecting is set to true, because closeThreads clears that flag when it
		// cancels an earlier connect thread.
		this.closeThreads();
		ConnectThread thread = new ConnectThread(this, device);
		this.connecting = true;
		thread.start();
		this.connectThread = thread;
	}

	private void closeThreads() {
		if(this.readThread != null) {
			this.readThread.cancel();
			this.readThread = null;
		}

		if(this.connectThread != null) {
			this.connectThread.cancel();
			this.connectThread = null;
			this.connecting = false;
		}
	}

	/**
	 * Posts instead of calling directly, so onMessage runs on the handler thread even when called
	 * from a worker. The codes used here are 0 for no adapter, 2 for a null device and 1 for
	 * connection messages.
	 */
	private void notifyMessage(String message, int code) {
		this.handler.post(new MessageNotifyRunnable(this, code, message));
	}

	public final void disconnect() {
		this.closeThreads();
	}

	public final boolean isConnected() {
		return this.connected;
	}

	public final void setCallback(ReaderCallback callback) {
		this.callback = callback;
	}

	/**
	 * Every write goes through the read thread. With no read thread this returns false. The
	 * senders in this class ignore the result and set lastCommand either way.
	 */
	public final boolean sendBytes(byte[] data) {
		if(this.readThread != null) {
			return this.readThread.write(data);
		}

		return false;
	}

	// responseType 0 carries reply data; 6 and 21 are the ASCII ACK and NAK codes for the last command
	protected final void handleResponse(byte[] response, int responseType) {
		// Binds this reply to the command recorded when it was sent.
		this.currentCommand = this.lastCommand;
		switch(responseType) {
			case 0: {
				try {
					// Reset first, so an unrecognised reply byte leaves nothing checked. The
					// CR/NONE settings (commands 7 and 3) choose Others instead.
					this.selectedOption = -1;
					int command = this.currentCommand;
					if(command == 6 && this.optionsEnabled) {
						// The fifth reply byte holds the current setting. ASCII '0' to '4' (48 to
						// 52) check items 0 to 4, which match the order of the value array passed
						// to the dialog.
						switch(response[4]) {
							case 48: {
								this.selectedOption = 0;
								break;
							}
							case 49: {
								this.selectedOption = 1;
								break;
							}
							case 50: {
								this.selectedOption = 2;
								break;
							}
							case 51: {
								this.selectedOption = 3;
								break;
							}
							case 52: {
								this.selectedOption = 4;
								break;
							}
							default: {
								break;
							}
						}

						this.showOptionDialog(this.context, new String[]{"Raw Data Decoding in Both Directions, send out in ORVALO mode", "Decoding in Both Directions", "Moving stripe along head in direction of encoding", "Moving stripe along head against direction of encoding", "Raw Data Decoding in Both Directions, send out in other mode"}, new int[]{48, 49, 50, 51, 52}, 6);
					}
					else if(command == 10 && this.optionsEnabled) {
						// Items are AES then TDES, so the reply value 50 checks item 0 and 49
						// checks item 1, matching the value array {50, 49}.
						switch(response[4]) {
							case 49: {
								this.selectedOption = 1;
								break;
							}
							case 50: {
								this.selectedOption = 0;
								break;
							}
							default: {
								break;
							}
						}

						this.showOptionDialog(this.context, new String[]{"Enable AES Encryption", "Enable TDES Encryption"}, new int[]{50, 49}, 10);
					}
					else if(command == 8 && this.optionsEnabled) {
						switch(response[4]) {
							case 48: {
								this.selectedOption = 0;
								break;
							}
							case 49: {
								this.selectedOption = 1;
								break;
							}
							default: {
								break;
							}
						}

						this.showOptionDialog(this.context, new String[]{"Fix Key", "DUKPT Key"}, new int[]{48, 49}, 8);
					}
					else if(command == 7 && this.optionsEnabled) {
						// A value of 13 checks item 0 (CR), 0 checks item 1 (NONE), and any other
						// byte checks item 2 (Others).
						switch(response[4]) {
							case 0: {
								this.selectedOption = 1;
								break;
							}
							case 13: {
								this.selectedOption = 0;
								break;
							}
							default: {
								this.selectedOption = 2;
								break;
							}
						}

						this.showOptionDialog(this.context, new String[]{"CR(0Dh)", "NONE(00h)", "Others"}, new int[]{13, 0, 1}, 7);
					}
					else if(command == 2 && this.optionsEnabled) {
						switch(response[4]) {
							case 48: {
								this.selectedOption = 0;
								break;
							}
							case 49: {
								this.selectedOption = 1;
								break;
							}
							case 50: {
								this.selectedOption = 2;
								break;
							}
							case 51: {
								this.selectedOption = 3;
								break;
							}
							case 52: {
								this.selectedOption = 4;
								break;
							}
							case 53: {
								this.selectedOption = 5;
								break;
							}
							case 54: {
								this.selectedOption = 6;
								break;
							}
							case 55: {
								this.selectedOption = 7;
								break;
							}
							case 56: {
								this.selectedOption = 8;
								break;
							}
							case 57: {
								this.selectedOption = 9;
								break;
							}
							default: {
								break;
							}
						}

						this.showOptionDialog(this.context, new String[]{"Any Track", "Require Track 1 Only", "Require Track 2 Only", "Require Track 1 and Track 2", "Require Track 3 Only", "Require Track 1 and Track 3", "Require Track 2 and Track 3", "Require All Tracks", "Any Track 1 and 2", "Any Track 2 and 3"}, new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57}, 2);
					}
					else if(command == 3 && this.optionsEnabled) {
						switch(response[4]) {
							case 0: {
								this.selectedOption = 1;
								break;
							}
							case 13: {
								this.selectedOption = 0;
								break;
							}
							default: {
								this.selectedOption = 2;
								break;
							}
						}

						this.showOptionDialog(this.context, new String[]{"CR(0Dh)", "NONE(00h)", "Others"}, new int[]{13, 0, 1}, 3);
					}
				}
				catch(Exception e) {
					// A malformed reply only skips the option dialog
				}

				// Runs whether the option handling finished or threw, so the raw reply always
				// reaches the callback.
				if(this.callback != null) {
					this.callback.onDataReceived(this.currentCommand, response);
				}
				break;
			}
			case 6: {
				switch(this.currentCommand) {
					case 2: 
					case 3: 
					case 4: 
					case 5: 
					case 6: 
					case 7: 
					case 8: 
					case 10: {
						if(this.callback != null) {
							this.callback.onCommandCompleted(this.currentCommand);
						}
						break;
					}
					case 11: {
						// Command 11 sends four commands in turn; each ACK moves on to the next one
						switch(this.sequenceStep) {
							case 0: {
								// lastCommand stays 11, so the next ACK or NAK is routed back into
								// this sequence.
								this.lastCommand = 11;
								this.sendBytes(ReaderProtocol.SECOND_SEQUENCE_COMMAND);
								this.sequenceStep++;
								break;
							}
							case 1: {
								this.lastCommand = 11;
								this.sendBytes(ReaderProtocol.THIRD_SEQUENCE_COMMAND);
								this.sequenceStep++;
								break;
							}
							case 2: {
								this.lastCommand = 11;
								this.sendBytes(ReaderProtocol.FOURTH_SEQUENCE_COMMAND);
								this.sequenceStep++;
								break;
							}
							// The fourth ACK ends the sequence and leaves sequenceStep ready for
							// the next run.
							case 3: {
								this.sequenceStep = 0;
								if(this.callback != null) {
									this.callback.onCommandCompleted(this.currentCommand);
								}
								break;
							}
							default: {
								break;
							}
						}

						// Clearing the count on every ACK gives each step its own three resends.
						this.retryCount = 0;
						break;
					}
					default: {
						if(this.callback != null) {
							this.callback.onCommandCompleted(this.currentCommand);
						}
						break;
					}
				}
				break;
			}
			case 21: {
				switch(this.currentCommand) {
					case 11: {
						// A NAK resends the current step while fewer than three retries were made, then reports failure
						switch(this.sequenceStep) {
							case 0: {
								if(this.retryCount < 3) {
									this.lastCommand = 11;
									this.sendBytes(ReaderProtocol.FIRST_SEQUENCE_COMMAND);
								}
								break;
							}
							case 1: {
								if(this.retryCount < 3) {
									this.lastCommand = 11;
									this.sendBytes(ReaderProtocol.SECOND_SEQUENCE_COMMAND);
								}
								break;
							}
							case 2: {
								if(this.retryCount < 3) {
									this.lastCommand = 11;
									this.sendBytes(ReaderProtocol.THIRD_SEQUENCE_COMMAND);
								}
								break;
							}
							case 3: {
								if(this.retryCount < 3) {
									this.lastCommand = 11;
									this.sendBytes(ReaderProtocol.FOURTH_SEQUENCE_COMMAND);
								}
								break;
							}
							default: {
								break;
							}
						}

						// Trace: NAKs arriving with retryCount 0, 1 and 2 each resend and raise
						// it, ending at 3. The fourth NAK skips the resend, reaches this branch
						// and reports failure.
						if(this.retryCount >= 3) {
							if(this.callback != null) {
								this.callback.onCommandFailed();
							}
							// A failed sequence starts again from its first step
							this.sequenceStep = 0;
							this.retryCount = 0;
							break;
						}

						this.retryCount++;
						break;
					}
					// A NAK for any other command reports failure at once, with no resend.
					default: {
						if(this.callback != null) {
							this.callback.onCommandFailed();
						}
						break;
					}
				}
				break;
			}
			default: {
				break;
			}
		}

		// Outside the command-11 sequence the awaited command falls back to 19, the value
		// currentCommand starts with. No sender in this class uses 19.
		if(this.currentCommand != 11) {
			this.lastCommand = 19;
		}
	}

	/**
	 * Opens a text dialog whose OK button routes the text by mode. Modes 0 and 1 allow 15
	 * characters, modes 2 and 3 allow 6, and any other mode allows 1; for example, mode 4 accepts
	 * a single character.
	 */
	public final void showInputDialog(int mode) {
		Context context = this.context;
		EditText input = new EditText(context);
		if(mode > 3 || mode < 0) {
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
			Toast.makeText(context, "Can only input 1 character.", Toast.LENGTH_SHORT).show();
		}
		else {
			int maxLength = mode == 0 || mode == 1 ? 15 : 6;
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
			Toast.makeText(context, "Can only input " + maxLength + " characters.", Toast.LENGTH_SHORT).show();
		}

		input.addTextChangedListener(new InvalidCharFilterWatcher(this, input, context));
		new AlertDialog.Builder(context).setTitle("Input").setView(input).setPositiveButton("OK", new InputConfirmListener(this, input, mode, context)).setNegativeButton("Cancel", new DialogCancelListener(this)).show();
	}

	/**
	 * labels and values are parallel arrays: the tapped index picks the value that
	 * OptionChoiceListener sends for mode. selectedOption must already be set for the current item
	 * to show checked.
	 */
	private void showOptionDialog(Context context, String[] labels, int[] values, int mode) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Your Choice").setSingleChoiceItems(labels, this.selectedOption, new OptionChoiceListener(this, mode, values)).setNegativeButton("Cancel", new OptionCancelListener(this)).create();
		dialog.show();
	}

	/**
	 * Cuts the text to 15 characters and sends it framed under header {2, 83, -45}, tracked as
	 * command 12. Exceptions from framing or sending are swallowed.
	 */
	public final void sendPassword(String text) {
		try {
			if(text != null && text.length() > 15) {
				text = text.substring(0, 15);
			}

			this.lastCommand = 12;
			this.sendBytes(this.buildFrame(text, new byte[]{2, 83, -45}));
		}
		catch(Exception e) {
		}
	}

	/**
	 * Builds header, a length-prefixed payload, the byte 3 and a check byte. The length digits are
	 * parsed as hex, so "abc" gives block length 4 and text length 3, while 15 characters give
	 * 0x16 and 0x15. For header {2, 83, -45} and "abc" the frame is 2, 83, -45, 4, 3, 'a', 'b',
	 * 'c', 3, check.
	 */
	private byte[] buildFrame(String text, byte[] header) {
		byte[] payload;
		if(text == null) {
			payload = null;
		}
		else {
			// Uses the platform default charset, so the byte count can exceed the character count.
			byte[] textBytes = text.getBytes();
			byte textLength = Byte.parseByte(String.valueOf(text.length()), 16);
			byte blockLength = Byte.parseByte(String.valueOf(textBytes.length + 1), 16);
			payload = new byte[textBytes.length + 2];
			payload[0] = blockLength;
			payload[1] = textLength;
			System.arraycopy(textBytes, 0, payload, 2, textBytes.length);
		}

		// The payload copy ends just before the second-to-last slot, so the 3 written first is not
		// overwritten.
		byte[] frame = new byte[header.length + 2 + payload.length];
		frame[frame.length - 2] = 3;
		System.arraycopy(header, 0, frame, 0, header.length);
		System.arraycopy(payload, 0, frame, header.length, payload.length);
		// The check byte XORs both part checksums with the 3 that precedes it.
		frame[frame.length - 1] = ((byte)(DebugLog.checksum(header) ^ DebugLog.checksum(payload) ^ 3));
		return frame;
	}

	/**
	 * Same as sendPassword but with header {2, 83, -46}, and also tracked as command 12.
	 */
	public final void sendAlternateKey(String text) {
		try {
			if(text != null && text.length() > 15) {
				text = text.substring(0, 15);
			}

			this.lastCommand = 12;
			this.sendBytes(this.buildFrame(text, new byte[]{2, 83, -46}));
		}
		catch(Exception e) {
		}
	}

	/**
	 * Sends a seven-byte command: 2, 83, opcode 29, length 1, value, 3, check byte. Only 48 to 52
	 * are sent; any other value sends nothing and leaves lastCommand unchanged.
	 */
	public final void setDecodeOption(int option) {
		byte[] command = new byte[7];
		command[0] = 2;
		command[1] = 83;
		command[2] = 29;
		command[3] = 1;
		command[5] = 3;
		switch(option) {
			case 48: 
			case 49: 
			case 50: 
			case 51: 
			case 52: {
				command[4] = ((byte)option);
				// The checksum covers all seven bytes while the last one is still 0.
				command[6] = DebugLog.checksum(command);
				this.lastCommand = 6;
				this.sendBytes(command);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Uses opcode 76 with values 48 to 50, tracked as command 10, whose data reply opens the
	 * encryption dialog.
	 */
	public final void setEncryption(int option) {
		byte[] command = new byte[7];
		command[0] = 2;
		command[1] = 83;
		command[2] = 76;
		command[3] = 1;
		command[5] = 3;
		switch(option) {
			case 48: 
			case 49: 
			case 50: {
				command[4] = ((byte)option);
				command[6] = DebugLog.checksum(command);
				this.lastCommand = 10;
				this.sendBytes(command);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Uses opcode 88 with value 48 or 49, tracked as command 8.
	 */
	public final void setKeyType(int option) {
		byte[] command = new byte[7];
		command[0] = 2;
		command[1] = 83;
		command[2] = 88;
		command[3] = 1;
		command[5] = 3;
		switch(option) {
			case 48: 
			case 49: {
				command[4] = ((byte)option);
				command[6] = DebugLog.checksum(command);
				this.lastCommand = 8;
				this.sendBytes(command);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Uses opcode 19 with values 48 to 57, one per track-requirement item, tracked as command 2.
	 */
	public final void setTrackRequirement(int option) {
		byte[] command = new byte[7];
		command[0] = 2;
		command[1] = 83;
		command[2] = 19;
		command[3] = 1;
		command[5] = 3;
		switch(option) {
			case 48: 
			case 49: 
			case 50: 
			case 51: 
			case 52: 
			case 53: 
			case 54: 
			case 55: 
			case 56: 
			case 57: {
				command[4] = ((byte)option);
				command[6] = DebugLog.checksum(command);
				this.lastCommand = 2;
				this.sendBytes(command);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Sends one 7-bit character with opcode 23, tracked as command 3. A character above 127 sends
	 * nothing.
	 */
	public final void sendCharacter(char character) {
		if(character >= 0 && character <= 127) {
			byte[] command = new byte[7];
			command[0] = 2;
			command[1] = 83;
			command[2] = 23;
			command[3] = 1;
			command[4] = ((byte)character);
			command[5] = 3;
			this.lastCommand = 3;
			command[6] = DebugLog.checksum(command);
			this.sendBytes(command);
		}

	}

	/**
	 * Uses opcode 26, tracked as command 5. The value byte is always 49, whatever option holds.
	 */
	public final void requestStatus(int option) {
		byte[] command = new byte[7];
		command[0] = 2;
		command[1] = 83;
		command[2] = 26;
		command[3] = 1;
		command[5] = 3;
		this.lastCommand = 5;
		command[4] = 49;
		command[6] = DebugLog.checksum(command);
		this.sendBytes(command);
	}

	/**
	 * Uses opcode 33 with any value, cut to its low 8 bits (13 becomes CR), tracked as command 7.
	 */
	public final void setOutputFormat(int option) {
		byte[] command = new byte[7];
		command[0] = 2;
		command[1] = 83;
		command[2] = 33;
		command[3] = 1;
		command[4] = ((byte)option);
		command[5] = 3;
		this.lastCommand = 7;
		command[6] = DebugLog.checksum(command);
		this.sendBytes(command);
	}

	/**
	 * Frames up to 6 characters under the track value itself as the opcode (52 to 54), tracked as
	 * command 1. Any other track sends nothing.
	 */
	public final void setTrackFormat(int track, String text) {
		if(text != null && text.length() > 6) {
			text = text.substring(0, 6);
		}

		byte[] header = new byte[3];
		header[0] = 2;
		header[1] = 83;
		switch(track) {
			case 52: 
			case 53: 
			case 54: {
				header[2] = ((byte)track);
				this.lastCommand = 1;
				this.sendBytes(this.buildFrame(text, header));
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Like setTrackFormat but for opcodes 55 to 57, tracked as command 0.
	 */
	public final void setTrackSuffix(int track, String text) {
		if(text != null && text.length() > 6) {
			text = text.substring(0, 6);
		}

		byte[] header = new byte[3];
		header[0] = 2;
		header[1] = 83;
		switch(track) {
			case 55: 
			case 56: 
			case 57: {
				header[2] = ((byte)track);
				this.lastCommand = 0;
				this.sendBytes(this.buildFrame(text, header));
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Sends the bytes unchanged, tracked as command 1, the same as setTrackFormat.
	 */
	public final void sendRaw(byte[] data) {
		this.lastCommand = 1;
		this.sendBytes(data);
	}

	/**
	 * Sends the bytes unchanged, tracked as command 0, the same as setTrackSuffix.
	 */
	public final void sendRawPriority(byte[] data) {
		this.lastCommand = 0;
		this.sendBytes(data);
	}

	BluetoothSocket createSocket(BluetoothDevice device) throws IOException {
		// Insecure RFCOMM sockets exist from API level 10 on
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return device.createInsecureRfcommSocketToServiceRecord(this.sppUuid);
		}

		return device.createRfcommSocketToServiceRecord(this.sppUuid);
	}

	/**
	 * Cancels any earlier read thread before the new one replaces it, so only one thread reads the
	 * socket. A null socket changes nothing.
	 */
	void startReadThread(BluetoothSocket socket) {
		if(socket != null) {
			if(this.readThread != null) {
				this.readThread.cancel();
			}

			ReadThread thread = new ReadThread(this, socket);
			thread.start();
			this.readThread = thread;
		}
	}

	// The flag is ignored; this always clears the connecting state
	void endConnecting(boolean state) {
		this.connecting = false;
	}

	// Connection messages are always reported with code 1
	void notifyConnectionMessage(String message, int code) {
		this.notifyMessage(message, 1);
	}

	/**
	 * Moves onConnectionLost onto the handler thread.
	 */
	void postConnectionLost() {
		this.handler.post(new ConnectionLostRunnable(this));
	}

	/**
	 * Queues handleResponse on the handler thread, so reply handling never runs concurrently with
	 * dialogs or callbacks.
	 */
	void postResponse(byte[] response, int responseType) {
		this.handler.post(new ResponseDispatchRunnable(this, response, responseType));
	}
}
