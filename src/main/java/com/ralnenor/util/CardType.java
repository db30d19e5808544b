package com.ralnenor.util;

/**
 * Card brands, and the results for a number whose brand cannot be told.
 */
public enum CardType {
    VISA("Visa"),
    MASTERCARD("MasterCard"),
    AMERICAN_EXPRESS("American Express"),
    DISCOVER("Discover"),
    JCB("JCB"),
    DINERS_CLUB("Diners Club"),
    /**
     * The three error values share the name "Unknown", so getName cannot tell them apart. Use
     * isError or compare constants.
     */
    UNKNOWN_CARD("Unknown"),
    NOT_ENOUGH_DIGITS("Unknown"),
    TOO_MANY_DIGITS("Unknown");

    private final String name;

    CardType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** True where the type could not be determined. */
    public boolean isError() {
        return this == UNKNOWN_CARD || this == NOT_ENOUGH_DIGITS || this == TOO_MANY_DIGITS;
    }
}
