package com.ralnenor.interfaces;

import reader.sdk.core.ReaderMessageListener;

/**
 * Adds a setup hook on top of the ReaderMessageListener callbacks.
 */
public interface CardFlightUniMagReaderMsg extends ReaderMessageListener {

    /**
     * Called after the reader has been attached, to begin the reader setup.
     */
    void startReaderSetup();
}
