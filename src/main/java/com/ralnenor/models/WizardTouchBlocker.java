/*
 * Consumes every touch on the view it is set on by returning true, so touches on that view go no
 * further.
 */
package com.ralnenor.models;

import android.view.MotionEvent;
import android.view.View;

final class WizardTouchBlocker implements View.OnTouchListener {
    WizardTouchBlocker(BluetoothReader bluetoothReader) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
