/*
 * Delivers a code and a message to the reader's callback on the handler thread, and does nothing
 * if no callback is set.
 */
package com.lorrerex.bluetooth;

final class MessageNotifyRunnable implements Runnable {
	private final String message;
	private final int code;
	private BluetoothCardReader reader;

	MessageNotifyRunnable(BluetoothCardReader reader, int code, String message) {
		super();
		this.reader = reader;
		this.code = code;
		this.message = message;
	}

	@Override
	public final void run() {
		// The callback is read when this runs, not when it was posted.
		if(this.reader.callback != null) {
			this.reader.callback.onMessage(this.code, this.message);
		}
	}
}
