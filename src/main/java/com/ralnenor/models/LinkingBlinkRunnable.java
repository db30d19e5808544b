/*
 * Runs once for each LinkingBlinkTask tick on the UI handler and swaps which of two images is
 * visible, producing a blink. On the wizard page at index 1, it also watches the steps list for a
 * stall and restarts the reader search when the list size stays the same for 40 ticks.
 */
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
        if (task.showFirstImage) {
            task.firstImage.setVisibility(View.VISIBLE);
            task.secondImage.setVisibility(View.GONE);
            task.showFirstImage = false;
        } else {
            task.firstImage.setVisibility(View.GONE);
            task.secondImage.setVisibility(View.VISIBLE);
            task.showFirstImage = true;
        }

        // Only on page 1: if the steps list does not grow for 40 ticks, scanning restarts.
        if (task.pager.index == 1) {
            task.elapsedTicks++;
            if (task.lastStepCount == task.steps.size()) {
                // The counter is incremented before this check. With no progress, the reset fires
                // at tick 40 and the counter drops to 0 at tick 41, so resets recur every 41 ticks
                // after the first. Because lastStepCount starts at 0, an empty list counts as a
                // stall.
                if (task.elapsedTicks > 40) {
                    task.elapsedTicks = 0;
                } else if (task.elapsedTicks == 40) {
                    DebugLog.log("Resetting linking wizard");
                    task.helperLayout.setVisibility(View.VISIBLE);
                    task.statusText.setText("Searching for Bluetooth Reader...");
                    task.bluetoothReader.discoveredDevices.clear();
                    task.bluetoothReader.startDiscovery();
                }
            } else {
                task.lastStepCount = task.steps.size();
                task.elapsedTicks = 0;
            }
        }
    }
}
