package com.ralnenor.interfaces;

import com.ralnenor.models.Card;

/**
 * Delivers a hand-entered card as the same Card type a swipe produces.
 */
public interface OnCardKeyedListener {
    /**
     * Called with the card that was entered by hand.
     */
    void onCardKeyed(Card card);
}
