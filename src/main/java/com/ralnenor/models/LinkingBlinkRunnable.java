package com.ralnenor.models;

import android.view.View;

import magreader.sdk.core.DebugLog;

final class LinkingBlinkRunnable implements Runnable {
    private LinkingBlinkTask task;

    LinkingBlinkRunnable(LinkingBlinkTask t) {
        task = t;
    }

    @Override
    public final void run() {
        // The two images alternate visibility on each tick.
        if (task.showFirstImage) {
            task.imageOn.setVisibility(View.VISIBLE);
            task.imageOff.setVisibility(View.GONE);
            task.showFirstImage = false;
        } else {
            task.imageOn.setVisibility(View.GONE);
            task.imageOff.setVisibility(View.VISIBLE);
            task.showFirstImage = true;
        }

        // Only on page 1: if the pages list does not grow for 40 ticks, scanning restarts.
        if (task.pager.index == 1) {
            task.elapsedTicks++;
            if (task.lastPageCount == task.pages.size()) {
                // Past 40 the counter wraps to 0, so a stall restarts the scan about once every 41
                // ticks.
                if (task.elapsedTicks > 40) {
                    task.elapsedTicks = 0;
                } else if (task.elapsedTicks == 40) {
                    DebugLog.log("Resetting linking wizard");
                    task.pageLayout.setVisibility(View.VISIBLE);
                    task.statusText.setText("Searching for Bluetooth Reader...");
                    task.bluetoothReader.discoveredDevices.clear();
                    task.bluetoothReader.startDiscovery();
                }
            } else {
                task.lastPageCount = task.pages.size();
                task.elapsedTicks = 0;
            }
        }
    }
}
