/*
 * Turns integer codes into calls on the reader's bluetoothHandler callback object, running on the
 * thread of the Looper passed in. Each listed code maps to exactly one callback, and the
 * disconnect code also blanks the static serial number. Messages that arrive while the callback
 * object is null are logged and dropped.
 */
package com.ralnenor.models;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import magreader.sdk.core.DebugLog;

final class BluetoothMessageHandler extends Handler {
    private BluetoothReader reader;

    BluetoothMessageHandler(BluetoothReader reader, Looper looper) {
        super(looper);
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message message) {
        // The callback object is read on each message rather than held. A callback object set
        // later is therefore used, but messages seen while it is null are lost and not retried.
        if (reader.bluetoothHandler == null) {
            DebugLog.log("Reader cardFlightBluetoothHandler = null");
            return;
        }

        DebugLog.log("handleMessage: " + message.what + " : " + message.toString());
        switch (message.what) {
            case 0:
                DebugLog.log("Reader calls readerIsConnecting");
                reader.bluetoothHandler.readerIsConnecting();
                break;
            case 1:
                DebugLog.log("Reader calls readerIsAttached");
                reader.bluetoothHandler.readerIsConnected();
                break;
            case 2:
                DebugLog.log("Reader calls readerIsDisconnected");
                reader.bluetoothHandler.readerIsDisconnected();
                // This is cleared after the callback runs, so a listener that reads the serial
                // number inside readerIsDisconnected still sees the old value.
                BluetoothReader.serialNumber = "";
                break;
            case 4:
                // The sender must attach a Card as obj; any other object fails this cast with a
                // ClassCastException.
                Card returnCard = (Card) message.obj;
                DebugLog.log("Reader calls readerCardResponse");
                reader.bluetoothHandler.readerCardResponse(returnCard);
                break;
            case 5:
                DebugLog.log("Reader calls deviceSwipeFailed");
                reader.bluetoothHandler.deviceSwipeFailed();
                break;
            case 6:
                DebugLog.log("Reader calls deviceSwipeTimeout");
                reader.bluetoothHandler.deviceSwipeTimeout();
                break;
            case 7:
                DebugLog.log("Reader calls deviceNotSupported");
                reader.bluetoothHandler.deviceNotSupported();
                break;
            case 8:
                DebugLog.log("Reader calls readerTimeout");
                reader.bluetoothHandler.readerTimeout();
                break;
            case 12:
                DebugLog.log("Reader calls readerConnectionError");
                reader.bluetoothHandler.readerConnectionError();
                break;
            case 13:
                DebugLog.log("Reader calls deviceNotFound");
                reader.bluetoothHandler.deviceNotFound();
                break;
            case 14:
                DebugLog.log("Reader calls readerReset");
                reader.bluetoothHandler.readerReset();
                break;
            // Codes not listed above, such as 3 or 9, end up here and throw an AssertionError out
            // of handleMessage.
            default:
                DebugLog.log("Reader throws Unknown handler");
                throw new AssertionError("Unknown handler message received: " + message.what);
        }
    }
}
