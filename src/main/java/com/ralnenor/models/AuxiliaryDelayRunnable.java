package com.ralnenor.models;

/**
 * Connects the reader once it has had time to power up after being plugged in.
 */
final class AuxiliaryDelayRunnable implements Runnable {

    private Reader reader;

    AuxiliaryDelayRunnable(Reader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        // Connects every time it runs, without checking whether the reader is already connected.
        reader.uniMag.connect();
    }
}
