package com.ralnenor.models;

import java.util.TimerTask;

/**
 * If the reader's settings counter has not changed since the last run, restore the default steps
 */
final class ConnectionWatchdogTask extends TimerTask {
    private int lastSeenValue = 0;
    private BluetoothReader reader;

    ConnectionWatchdogTask(BluetoothReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {

        // Two runs in a row with the same counter restore default steps; any change only records
        // the new value.
        if (lastSeenValue == reader.btSettingsCounter) {
            reader.setDefaultSteps();
        } else {
            lastSeenValue = reader.btSettingsCounter;
        }
    }
}
