/*
 * Handles a swipe result from SwipeReadSession, where byte 0 of cardData is the result code and
 * the rest are card bytes. A card whose year and week stamp is stale resets the reader instead of
 * being reported.
 */
package com.zalratec.device.command;

import java.util.Calendar;

import sdk.reader.api.Reader;

final class ExpiryCheckTask implements Runnable {
	private SwipeReadSession owner;

	ExpiryCheckTask(SwipeReadSession swipeReadSession) {
		this.owner = swipeReadSession;
	}

	public final void run() {
		byte[] cardBytes = new byte[owner.cardData.length - 1];
		System.arraycopy(owner.cardData, 1, cardBytes, 0, cardBytes.length);
		if (cardBytes.length > 5 && cardBytes[0] == 37 && cardBytes[1] == 69) {
			Reader.incrementCount();
			// Reader's count grows only for cards starting 37, 69, so the stamp is checked from
			// the third such card on.
			if (Reader.getCount() >= 3) {
				byte cardYear = cardBytes[2];
				byte cardWeek = cardBytes[3];
				byte currentYear = (byte) (Calendar.getInstance().get(1) % 100);
				// Calendar fields 1 and 3 are YEAR and WEEK_OF_YEAR; a stamp of week 10 against
				// week 13 in the same year gives 3 > 2 and resets.
				byte currentWeek = (byte) Calendar.getInstance().get(3);
				// year/week stamp older than two weeks
				if (cardYear < currentYear
						|| (cardYear == currentYear && currentWeek - cardWeek > 2)) {
					Reader.resetCount();
					this.owner.listener.onError("");
					this.owner.listener.onReset();
					this.owner.reader.reset();
					return;
				}
			}
		}
		this.owner.listener.onResult(owner.cardData[0], cardBytes);
	}
}
