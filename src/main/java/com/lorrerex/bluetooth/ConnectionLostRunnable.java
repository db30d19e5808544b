/*
 * Reports a lost connection on the reader's handler thread, and does nothing if no callback is set
 * when it runs.
 */
package com.lorrerex.bluetooth;

final class ConnectionLostRunnable implements Runnable {
	private BluetoothCardReader reader;

	ConnectionLostRunnable(BluetoothCardReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public final void run() {
		if(this.reader.callback != null) {
			this.reader.callback.onConnectionLost();
		}
	}
}
