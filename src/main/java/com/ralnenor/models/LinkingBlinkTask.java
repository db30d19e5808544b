package com.ralnenor.models;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.TimerTask;

/**
 * A timer tick blinks the linking images and watches the wizard's progress; state lives here so
 * that each posted runnable shares it.
 */
final class LinkingBlinkTask extends TimerTask {
    final BluetoothReader bluetoothReader;
    private Handler uiHandler;
    final ImageView imageOn;
    final ImageView imageOff;
    final ViewPagerAdapter pager;
    final List pages;
    final LinearLayout pageLayout;
    final TextView statusText;
    boolean showFirstImage = true;

    int elapsedTicks = 0;
    int lastPageCount = 0;

    LinkingBlinkTask(BluetoothReader bluetoothReader, Handler uiHandler, ImageView on, ImageView off, ViewPagerAdapter pager, List pages, LinearLayout pageLayout, TextView statusText) {
        this.bluetoothReader = bluetoothReader;
        this.uiHandler = uiHandler;
        this.imageOn = on;
        this.imageOff = off;
        this.pager = pager;
        this.pages = pages;
        this.pageLayout = pageLayout;
        this.statusText = statusText;
    }

    @Override
    public final void run() {
        // Timer threads cannot touch views, so the work is posted to the UI handler.
        uiHandler.post(new LinkingBlinkRunnable(this));
    }
}
