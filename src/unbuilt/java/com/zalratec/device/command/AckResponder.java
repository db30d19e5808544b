/*
 * Acts on AckReceiver's reply: a first byte of 6 announces the swipe wait and queues a
 * SwipeReadSession with 10.0, and anything else reports a timeout error.
 */
package com.zalratec.device.command;

final class AckResponder implements Runnable {
	private AckReceiver owner;

	private final byte[] data;

	AckResponder(AckReceiver ackReceiver, byte[] data) {
		this.owner = ackReceiver;
		this.data = data;
	}

	public final void run() {
		if (this.data[0] == 6) {
			this.owner.listener.onAwaitingSwipe();
			this.owner.reader.getTaskQueue().enqueue(new SwipeReadSession(this.owner.reader, 10.0));
		} else {
			this.owner.listener
					.onError("Timeout error. Please try again after 10 seconds.");
		}
	}
}
