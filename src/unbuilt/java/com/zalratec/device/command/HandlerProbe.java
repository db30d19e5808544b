/*
 * Runnable bound to a SwipeReadSession whose run only reads the session's listener.
 */
package com.zalratec.device.command;

import sdk.reader.api.Listener;

final class HandlerProbe implements Runnable {
	private SwipeReadSession owner;

	HandlerProbe(SwipeReadSession swipeReadSession) {
		this.owner = swipeReadSession;
	}

	public final void run() {
		Listener listener = this.owner.listener;
	}
}
