/*
 * Runs one connection attempt on its own thread: it opens the socket and either hands it to the
 * reader's read thread and reports success through the reader's handler, or closes it and reports
 * failure with message code 1.
 */
package com.lorrerex.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Opens the RFCOMM socket to the reader off the main thread.
 */
final class ConnectThread extends Thread {
	private final BluetoothCardReader reader;
	private final BluetoothDevice device;
	private BluetoothSocket socket;

	ConnectThread(BluetoothCardReader reader, BluetoothDevice device) {
		super();
		this.reader = reader;
		this.device = device;
	}

	@Override
	public final void run() {
		try {
			this.socket = this.reader.createSocket(this.device);
			// Discovery is stopped before connect, since a running scan slows down the RFCOMM
			// connection.
			this.reader.bluetoothAdapter.cancelDiscovery();
			this.socket.connect();
		}
		catch(Exception e) {
			// Closes a socket that was created but not connected; if createSocket threw, the
			// socket is still null and nothing is closed.
			this.cancel();
			this.reader.endConnecting(false);
			this.reader.notifyConnectionMessage("Unable to connect device: " + e.getMessage(), 1);
			return;
		}

		this.reader.connected = true;
		this.reader.startReadThread(this.socket);
		this.reader.endConnecting(true);
		this.reader.handler.post(new Runnable() {
			@Override
			public void run() {
				if(reader.callback != null) {
					reader.callback.onConnected();
				}
			}
		});
	}

	final void cancel() {
		try {
			if(this.socket != null) {
				this.socket.close();
			}
		}
		catch(IOException e) {
			// Already closed
		}
	}
}
