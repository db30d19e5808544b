/*
 * Queued command task that waits for the reader's acknowledgement before a swipe. process sends
 * one zero byte, waits up to 3.0 for a reply, and returns an AckResponder holding the first
 * payload.
 */
package com.zalratec.device.command;

import com.zalratec.core.Logger;
import com.zalratec.core.io.ParseState;
import com.zalratec.core.io.Result;
import com.zalratec.core.task.Task;
import com.zalratec.core.task.TaskType;

import sdk.reader.api.Listener;
import sdk.reader.api.Reader;

public final class AckReceiver extends Task {
	final Listener listener;
	Reader reader;

	public AckReceiver(Reader reader) {
		super(reader.getTaskQueue());
		this.reader = reader;
		this.listener = this.reader.getListener();
	}

	@Override
	public final TaskType getType() {
		return TaskType.Command;
	}

	@Override
	protected final Runnable process() {
		Logger.log(tag, "To Receive ACK for swipe");
		Result response = exchange(new byte[1], 3.0);
		// On abort it returns null, so no responder runs.
		if (response.isAborted())
			return null;
		if (response.state == ParseState.TIMEDOUT) {
			this.listener
					.onError("Timeout error. Please try again after 10 seconds.");
		}
		byte[] data;
		if (response.state == ParseState.PARSED)
			data = (byte[]) response.payloads.get(0);
		else
			data = new byte[1];
		return new AckResponder(this, data);
	}
}
