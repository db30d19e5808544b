/*
 * Runnable for a ReaderSession that clears Reader's count and sets the reader tone: none for
 * UNIJACK, otherwise Tone.T_2000Hz.
 */
package com.zalratec.device.command;

import com.zalratec.core.io.Tone;

import sdk.reader.api.Reader;
import sdk.reader.api.ReaderType;

final class ReaderResetTask implements Runnable {
	private ReaderSession session;

	ReaderResetTask(ReaderSession readerSession) {
		this.session = readerSession;
	}

	public final void run() {
		Reader.resetCount();
		if (this.session.reader.getReaderType() == ReaderType.UNIJACK) {
			this.session.reader.setTone(null);
		} else {
			this.session.reader.setTone(
					Tone.T_2000Hz);
		}
	}
}
