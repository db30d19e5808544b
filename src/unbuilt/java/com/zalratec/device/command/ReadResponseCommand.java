/*
 * Queued command task that sends payload to the reader and hands the reply to CommandResponder.
 * commandCode chooses both the retry policy and how CommandResponder reports the reply.
 */
package com.zalratec.device.command;

import com.zalratec.core.io.ParseState;
import com.zalratec.core.io.Result;
import com.zalratec.core.task.Task;
import com.zalratec.core.task.TaskType;

import sdk.reader.api.Listener;
import sdk.reader.api.Reader;

public final class ReadResponseCommand extends Task {
	final Listener listener;
	private final byte[] payload;
	final int commandCode;
	/**
	 * Shared by all instances; CommandResponder raises it after the first 06EE reply to command
	 * 103.
	 */
	static int handshakeCount = 0;
	Reader reader;

	public ReadResponseCommand(Reader reader, byte[] payload, int commandCode) {
		super(reader.getTaskQueue());
		this.listener = reader.getListener();
		this.payload = payload;
		this.commandCode = commandCode;
		this.reader = reader;
	}

	@Override
	public final TaskType getType() {
		return TaskType.Command;
	}

	@Override
	protected final Runnable process() {
		// Command 103 gets one attempt with timeout 10, and every other code up to three attempts
		// with 4.
		int times;
		Result response = null;
		if (103 != this.commandCode)
			times = 3;
		else
			times = 1;
		double timeout;
		if (103 != this.commandCode)
			timeout = 4;
		else
			timeout = 10;
		// Stops at the first parsed reply, so response holds the last attempt. An abort at any
		// attempt ends the task with null.
		for (int attempt = 1; attempt <= times; attempt++) {
			response = this.exchange(this.payload, timeout);
			if (response.isAborted()) {
				return null;
			}
			if (response.state == ParseState.PARSED)
				break;
		}
		byte[] data;
		if (response.state == ParseState.PARSED) {
			data = (byte[]) response.payloads.get(0);
		} else {
			data = new byte[1];
		}
		return new CommandResponder(this, data);
	}

}
