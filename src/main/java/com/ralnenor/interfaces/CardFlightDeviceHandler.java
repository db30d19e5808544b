package com.ralnenor.interfaces;

import com.ralnenor.models.Card;

/**
 * Signatures shared with CardFlightBluetoothHandler match exactly, so one class implementing both
 * serves each with a single method.
 */
public interface CardFlightDeviceHandler {

    /**
     * Called when the reader is connecting
     */
    void readerIsConnecting();

    /**
     * Called when the reader is attached to the android device.
     */
    void readerIsAttached();

    /**
     * Called when the reader terminates attachment to the android device.
     */
    void readerIsDisconnected();

    /**
     * Marks the start of a swipe; CardFlightBluetoothHandler has no counterpart.
     */
    void deviceBeginSwipe();

    /**
     * Called with the card read from a swipe.
     * @param card The returned card
     */
    void readerCardResponse(Card card);

    /**
     * Called when a swipe has failed on the device.
     */
    void deviceSwipeFailed();

    /**
     * This method will be called in response to a swipe timeout
     */
    void deviceSwipeTimeout();

    /**
     * This method will be called when the device is not supported
     */
    void deviceNotSupported();

    /**
     * This method will be called when the reader times out
     */
    void readerTimeout();
}
