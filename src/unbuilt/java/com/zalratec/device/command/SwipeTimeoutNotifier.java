/*
 * Runnable that reports a swipe timeout through the owning SwipeReadSession's listener, asking for
 * another swipe.
 */
package com.zalratec.device.command;

final class SwipeTimeoutNotifier implements Runnable {
	private SwipeReadSession owner;

	SwipeTimeoutNotifier(SwipeReadSession swipeReadSession) {
		this.owner = swipeReadSession;
	}

	public final void run() {
		owner.listener.onError("Timeout error. Please swipe card again.");
	}
}
