package com.ralnenor.interfaces;

/**
 * Progress arrives as a plain int; finish and failure carry no data, so no failure cause is passed
 * on.
 */
public interface CardFlightAutoConfigHandler {

    /**
     * Called with the current progress of the auto config.
     * @param progress The current progress of the auto config
     */
    void autoConfigProgressUpdate(int progress);

    /**
     * Called when auto-config has been run and the reader has successfully been configured.
     */
    void autoConfigFinished();

    /**
     *  Called when auto-config has been run and the configuration has failed.
     */
    void autoConfigFailed();
}
