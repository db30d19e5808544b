package com.lorrerex.bluetooth;

/**
 * Events of a BluetoothCardReader, delivered on the thread that created the reader.
 */
public interface ReaderCallback {
	/**
	 * Posted after the read thread has started, so commands can be sent from here.
	 */
	void onConnected();

	// A message about the connection; code 1 means the connection failed
	void onMessage(int code, String message);

	void onConnectionLost();

	// Data from the reader, with the command it answers
	void onDataReceived(int command, byte[] data);

	// The reader acknowledged the command
	void onCommandCompleted(int command);

	// The reader refused the last command
	void onCommandFailed();
}
