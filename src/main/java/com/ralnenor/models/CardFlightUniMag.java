package com.ralnenor.models;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralnenor.interfaces.CardFlightUniMagReaderMsg;

import magreader.sdk.core.DebugLog;
import reader.sdk.core.SwipeReader;

/**
 * The reader SDK's swipe reader, also listening for the reader being plugged into the headset
 * jack.
 */
final class CardFlightUniMag extends SwipeReader {

    final CardFlightUniMagReaderMsg reader;
    private final Context context;
    private final UniMagStateReceiver plugReceiver = new UniMagStateReceiver(this);

    CardFlightUniMag(CardFlightUniMagReaderMsg reader, Context context) {
        super(context, reader);
        this.reader = reader;
        this.context = context;
    }

    @Override
    public boolean registerListener() {
        // The plug receiver is registered before the SDK listener; the value returned reflects
        // only the SDK registration.
        context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        return super.registerListener();
    }

    @Override
    public void unregisterListener() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // so calling this twice or before registerListener is tolerated.
            context.unregisterReceiver(plugReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered
        }
        super.unregisterListener();
    }

    /**
     * Called once the reader is attached: asks it for its serial number.
     */
    void startReaderSetup() {
        requestSerialNumber();
    }

    /**
     * Runs from ConfigLoadTask.onPostExecute, after the background load.
     */
    void onConfigLoaded() {
        DebugLog.log("Reader config loaded in background");
    }
}
