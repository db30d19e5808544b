package com.ralnenor.interfaces;

import com.ralnenor.models.Card;

/**
 * Reader life-cycle and swipe events. Unlike CardFlightDeviceHandler it reports readerIsConnected
 * instead of readerIsAttached, adds reset, connection-error and not-found events, and has no
 * swipe-start callback. All eleven methods are abstract, so implementers must supply each, even as
 * empty bodies.
 */
public interface CardFlightBluetoothHandler {
    /**
     * This will tell you when the reader is in the process of connecting
     */
    void readerIsConnecting();

    /**
     * This will tell you when the reader is successfully attached and ready for use
     */
    void readerIsConnected();

    /**
     * This will tell you when the reader is disconnected
     */
    void readerIsDisconnected();

    /**
     * If a swipe response is successful and a card is returned in the response, this method will
     * dispatch the Card object associated with the swipe
     * @param swipedCard The card swiped on the reader
     */
    void readerCardResponse(Card swipedCard);

    /**
     * This method will be called when swiped data could not be read as a card
     */
    void deviceSwipeFailed();

    /**
     * This method will be called when the reader times out
     */
    void readerTimeout();

    /**
     * This method will be called when the reader is reset
     */
    void readerReset();

    /**
     * This method will be called in response to an error connecting to the reader
     */
    void readerConnectionError();

    /**
     * This method will be called when the device is not supported
     */
    void deviceNotSupported();

    /**
     * This method will be called when no reader device is found
     */
    void deviceNotFound();

    /**
     * This method will be called in response to a swipe timeout
     */
    void deviceSwipeTimeout();
}
