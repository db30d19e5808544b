/*
 * Runnable that reports through the owning ReaderSession's listener that the reader could not be
 * detected.
 */
package com.zalratec.device.command;

final class TimeoutNotifier implements Runnable {
	private ReaderSession owner;

	TimeoutNotifier(ReaderSession readerSession) {
		this.owner = readerSession;
	}

	public final void run() {
		this.owner.listener.onError("Timeout error. Can't detect UniMag reader, please check the device connection.");
	}
}
