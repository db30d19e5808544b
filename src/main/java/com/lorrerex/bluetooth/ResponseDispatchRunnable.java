/*
 * Carries a reply and its type from postResponse to handleResponse on the reader's handler thread.
 * The field named command holds the response type.
 */
package com.lorrerex.bluetooth;

final class ResponseDispatchRunnable implements Runnable {
	private final int command;
	private final byte[] data;
	private BluetoothCardReader reader;

	ResponseDispatchRunnable(BluetoothCardReader reader, byte[] data, int command) {
		super();
		this.reader = reader;
		this.data = data;
		this.command = command;
	}

	@Override
	public final void run() {
		this.reader.handleResponse(this.data, this.command);
	}
}
