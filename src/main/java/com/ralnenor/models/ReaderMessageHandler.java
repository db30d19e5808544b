/*
 * Turns numbered messages into calls on a Reader's device and auto-config handlers, running on the
 * looper it was built with. Codes 0 to 5 and 8 forward reader and swipe events. Codes 6 and 7
 * choose between auto-config outcomes and swipe-timeout or unsupported-device reports based on
 * Reader's auto-config flags. Codes 9 to 11 report auto-config progress, success and failure, 12
 * only logs, and any other code throws.
 */
package com.ralnenor.models;

import magreader.sdk.core.DebugLog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReaderMessageHandler extends Handler {

	private Reader reader;

	ReaderMessageHandler(Reader reader, Looper myLooper) {
		super(myLooper);
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg) {

		// With no device handler, every message is dropped before its code is read, auto-config
		// messages included.
		if(reader.deviceHandler == null){
			DebugLog.log("Reader cardFlightDeviceHandler = null");
			return;
		}

        DebugLog.log("handleMessage: " + msg.what + " : " + msg.toString());
        switch (msg.what) {
            case 0:
                DebugLog.log("Reader calls readerIsConnecting");
                reader.deviceHandler.readerIsConnecting();
                break;
            case 1:
                DebugLog.log("Reader calls readerIsAttached");
                reader.deviceHandler.readerIsAttached();
                // Once the listener is told of attachment, reader setup starts on uniMag.
                reader.uniMag.startReaderSetup();
                break;
            case 2:
                DebugLog.log("Reader calls readerIsDisconnected");
                reader.deviceHandler.readerIsDisconnected();
                // The static serial number is cleared on every disconnect.
                Reader.serialNumber = "";
                break;
            case 3:
                DebugLog.log("Reader calls deviceBeginSwipe");
                reader.deviceHandler.deviceBeginSwipe();
                break;
            case 4:
                Card card = (Card) msg.obj;
                DebugLog.log("Reader calls readerCardResponse");
                reader.deviceHandler.readerCardResponse(card);
                break;
            case 5:
                DebugLog.log("Reader calls deviceSwipeFailed");
                reader.deviceHandler.deviceSwipeFailed();
                break;
            case 6:
                // A timeout while auto-config is running with a handler stops it and reports
                // failure; otherwise it is reported as a swipe timeout.
                if (reader.autoConfigRunning && reader.autoConfigHandler != null) {
                    DebugLog.log("Reader calls autoConfigFailed();");
                    reader.stopAutoConfig(false);
                    reader.autoConfigHandler.autoConfigFailed();
                } else {
                    DebugLog.log("Reader calls deviceSwipeTimeout");
                    reader.deviceHandler.deviceSwipeTimeout();
                }
                break;
            case 7:

                // An unsupported device first starts auto-config when a handler exists and
                // auto-config is neither running nor aborted. Only when one of those checks fails
                // is deviceNotSupported called.
                if(reader.autoConfigHandler != null && !reader.autoConfigRunning && !reader.autoConfigAborted){
                    reader.startAutoConfigInternal();
                    break;
                }

                DebugLog.log("Reader calls deviceNotSupported");
                reader.deviceHandler.deviceNotSupported();
                break;
            case 8:
                DebugLog.log("Reader calls readerTimeout");
                reader.deviceHandler.readerTimeout();
                break;
            case 9:
                DebugLog.log("Reader calls autoConfigUpdate");
                // Codes 9 to 11 use autoConfigHandler without a null check, so a handler must be
                // set before these codes are posted.
                reader.autoConfigHandler.autoConfigProgressUpdate(reader.autoConfigProgress);
                break;
            case 10:
                DebugLog.log("Reader calls autoConfigFinished");
                // Stopping comes before the profile load and the finished callback; codes 10 and
                // 11 pass true, while code 6 passes false.
                reader.stopAutoConfig(true);
                reader.loadAutoConfigProfile();
                reader.autoConfigHandler.autoConfigFinished();
                break;
            case 11:
                DebugLog.log("Reader calls autoConfigFailed");
                reader.stopAutoConfig(true);
                reader.autoConfigHandler.autoConfigFailed();
                break;
            case 12:
                DebugLog.log("Reader calls readerPoweringUp");
                break;
            default:
                DebugLog.log("Reader throws Unknown handler");
                // An exception thrown from handleMessage propagates out of the looper's dispatch
                // loop.
                throw new AssertionError("Unknown handler message received: " +
                        msg.what);
        }
    }
}
