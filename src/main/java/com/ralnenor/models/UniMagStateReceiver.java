package com.ralnenor.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for Magnetic Stripe Reader
 *
 *
 */
final class UniMagStateReceiver extends BroadcastReceiver
{

    private CardFlightUniMag uniMag;

    /**
     * Constructor for Magnetic Stripe Reader
     *
     * @param r - instance of Magnetic Stripe Reader
     */
    UniMagStateReceiver(CardFlightUniMag r) {
        uniMag = r;
    }

    /**
     * 'onReceive()' callback for broadcast receiver
     *
     * @param context #main context
     * @param intent #main intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final int state = intent.getIntExtra("state", 0);
        final boolean plugged = state == 1;
        if (plugged)
            uniMag.reader.startReaderSetup();
    }
}
