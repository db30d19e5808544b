/*
 * Stand-in for the audio-jack card reader maker's SDK, which is not available here: the events
 * that SwipeReader reports to the app. Only the members the library uses.
 */
package reader.sdk.core;

import device.config.DeviceConfig;

public interface ReaderMessageListener {
    void onReceiveMsgToConnect();

    void onReceiveMsgConnected();

    void onReceiveMsgDisconnected();

    void onReceiveMsgTimeout(String lastCall);

    void onReceiveMsgToSwipeCard();

    void onReceiveMsgCardData(byte track, byte[] trackData);

    void onReceiveMsgToCalibrateReader();

    void onReceiveMsgFailureInfo(String lastStepForFailure);

    void onReceiveMsgCommandResult(int commandAction, byte[] dataBuffer);

    boolean getUserGrant(int requiredAction, String message);

    void onReceiveMsgAutoConfigProgress(int progress);

    void onReceiveMsgAutoConfigCompleted(DeviceConfig profile);
}
