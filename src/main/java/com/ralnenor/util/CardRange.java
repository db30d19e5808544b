/*
 * Holds an inclusive number range from rangeStart to rangeEnd and the card type for numbers inside
 * it.
 */
package com.ralnenor.util;

/**
 * Helper class for determining card type
 *
 *
 */
final class CardRange {

    public final long rangeEnd;
    public final long rangeStart;
    public final CardType cardType;

    public CardRange(long start, long end, CardType type) {
        rangeStart = start;
        rangeEnd = end;
        cardType = type;
    }
}
