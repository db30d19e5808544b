/*
 * Delivers a ReadResponseCommand reply to the listener, with special handling for command codes
 * 104 and 103.
 */
package com.zalratec.device.command;

import com.zalratec.core.Util;

final class CommandResponder implements Runnable {
	private ReadResponseCommand owner;

	private final byte[] data;

	CommandResponder(ReadResponseCommand readResponseCommand, byte[] data) {
		this.owner = readResponseCommand;
		this.data = data;
	}

	public final void run() {
		if (104 == owner.commandCode) {
			if (data.length <= 1) {
				owner.listener.onResult(owner.commandCode, new byte[1]);
			} else {
				byte maskedPan0 = 0;
				byte panConcat_15_second = 0;
				// Stops three short of the end so data[i + 3] stays in range; e.g. {1, 111, 2,
				// 0x12, 0x34} matches at i = 1 and reports {6, 0x12, 0x34}.
				for (int i = 0; i < data.length - 3; i++) {
					if (data[i] == 111 && data[i + 1] == 2) {
						maskedPan0 = data[i + 2];
						panConcat_15_second = data[i + 3];
						break;
					}
				}
				// No 111, 2 pair, or two zero bytes after it, reports {0}.
				if (maskedPan0 == 0 && panConcat_15_second == 0) {
					owner.listener.onResult(owner.commandCode, new byte[1]);
				} else {
					owner.listener.onResult(owner.commandCode, new byte[] { 6,
							maskedPan0, panConcat_15_second });
				}
			}
		} else if (103 == owner.commandCode) {
			// the first 06EE handshake resets the reader once
			byte[] magneticPanHex;
			// handshakeCount is static, so only the first matching reply across all instances
			// resets the reader and goes unreported; later ones reach onResult.
			if (0 == ReadResponseCommand.handshakeCount
					&& data.length >= 2
					&& Util.toHex(
							magneticPanHex = data).equalsIgnoreCase("06EE")) {
				ReadResponseCommand.handshakeCount++;
				owner.reader.reset();
			} else {
				owner.listener.onResult(this.owner.commandCode, data);
			}
		} else {
			owner.listener.onResult(this.owner.commandCode, data);
		}
	}
}
