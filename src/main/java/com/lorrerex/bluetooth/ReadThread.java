package com.lorrerex.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the reader's replies from the socket and writes commands to it.
 */
final class ReadThread extends Thread {
	private final BluetoothCardReader reader;
	private final BluetoothSocket socket;
	private InputStream input;
	private OutputStream output;

	ReadThread(BluetoothCardReader reader, BluetoothSocket socket) {
		super();
		this.reader = reader;
		this.socket = socket;
		try {
			this.input = socket.getInputStream();
			this.output = socket.getOutputStream();
		}
		catch(IOException e) {
			// Left null: the first read ends the connection
		}
	}

	@Override
	public final void run() {
		byte[] buffer = new byte[1024];
		try {
			int count;
			// Each read is treated as one reply. A reply split over two reads, or two replies in
			// one read, is dispatched as read.
			while((count = this.input.read(buffer)) != -1) {
				// Copied because the next read overwrites buffer while the posted reply is still
				// queued.
				byte[] response = new byte[count];
				System.arraycopy(buffer, 0, response, 0, count);
				// A lone ACK or NAK answers the last command; anything else is data
				if(count == 1 && (response[0] == 6 || response[0] == 21)) {
					this.reader.postResponse(response, response[0]);
				}
				else {
					this.reader.postResponse(response, 0);
				}
			}
		}
		catch(Exception e) {
			// The connection ends below
		}

		// Reached on end of stream, a read error or cancel.
		this.reader.connected = false;
		this.reader.postConnectionLost();
	}

	/**
	 * Runs on the caller's thread. Returns false on any failure, including missing streams.
	 */
	final boolean write(byte[] data) {
		try {
			this.output.write(data);
			this.output.flush();
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	final void cancel() {
		try {
			// Closing the socket makes the blocked read throw, which ends run.
			this.socket.close();
		}
		catch(IOException e) {
			// Already closed
		}
	}
}
