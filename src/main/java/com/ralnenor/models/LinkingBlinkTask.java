/*
 * A timer task that does no view work itself: each run posts a LinkingBlinkRunnable to the UI
 * handler, because views may only be changed on their own thread. Its package-private fields hold
 * the state that the runnable reads and updates between ticks.
 */
package com.ralnenor.models;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.TimerTask;

final class LinkingBlinkTask extends TimerTask {
    final BluetoothReader bluetoothReader;
    private Handler uiHandler;
    final ImageView firstImage;
    final ImageView secondImage;
    final ViewPagerAdapter pager;
    final List steps;
    final LinearLayout helperLayout;
    final TextView statusText;
    boolean showFirstImage = true;

    /**
     * Only the posted runnable changes these two counters, so they are always updated on the
     * handler's thread.
     */
    int elapsedTicks = 0;
    int lastStepCount = 0;

    LinkingBlinkTask(BluetoothReader bluetoothReader, Handler uiHandler, ImageView first, ImageView second, ViewPagerAdapter pager, List steps, LinearLayout helperLayout, TextView statusText) {
        this.bluetoothReader = bluetoothReader;
        this.uiHandler = uiHandler;
        this.firstImage = first;
        this.secondImage = second;
        this.pager = pager;
        this.steps = steps;
        this.helperLayout = helperLayout;
        this.statusText = statusText;
    }

    @Override
    public final void run() {
        uiHandler.post(new LinkingBlinkRunnable(this));
    }
}
