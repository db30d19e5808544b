package com.ralnenor.util;

/**
 * Validates credit card's credentials
 *
 *
 */
public final class CardValidator {

    private static CardRange RANGES[] =
    {
        new CardRange(4000000000000L, 4999999999999L, CardType.VISA),
        new CardRange(340000000000000L, 349999999999999L, CardType.AMERICAN_EXPRESS),
        new CardRange(370000000000000L, 379999999999999L, CardType.AMERICAN_EXPRESS),
        new CardRange(4000000000000000L, 4999999999999999L, CardType.VISA),
        new CardRange(5100000000000000L, 5599999999999999L, CardType.MASTERCARD),
        new CardRange(6011000000000000L, 6011999999999999L, CardType.DISCOVER)
    };

    private static int lastRangeIndex;

    /**
     * Validates credit card against Luhn algorithm
     *
     * @return boolean true if card number is valid
     */
    public static boolean isValidNumber(long cardNumber) {
        final CardType cardType = findCardType(cardNumber);
        if (cardType.isError())
            return false; // Card type could not be determined
        final boolean validCard = luhnCheck(cardNumber);
        if (!validCard)
            return false;
        return true;
    }

    /**
     * Implements Luhn check by algorithm
     *
     * @return boolean true if the digit sum passes the Luhn check
     */
    private static boolean luhnCheck(long cardNumber) {
        int calculatedLuhn = 0;
        long roundCardNumber = cardNumber;
        // Process up to 16 digits of the input
        for (int i = 0; i < 16; i++)
        {
            // Get the next digit
            final int digit = (int)(roundCardNumber % 10);
            // Remove the last digit.
            roundCardNumber /= 10;
            // Double every other digit and add the digit
            // sum of the doubled value.
            if ((i & 1) == 0)
            {
                calculatedLuhn += digit;
            }
            else
            {
                if (digit == 0)
                    calculatedLuhn += 0;
                else
                {
                    final int toDoubledValue = (digit << 1) - 1;
                    final int modulus9 = toDoubledValue % 9;
                    final int luhnCalculation = 1 + modulus9;
                    calculatedLuhn += luhnCalculation;
                }
            }
            // Stop once all digits have been processed.
            if (roundCardNumber == 0)
                break;
        }
        // If the column sum modulo 10 = 0, then the input
        // is a valid credit card number.
        if (calculatedLuhn % 10 == 0) {
            // Valid card number
            return true;
        }
        // Invalid card number
        return false;
    }

    /**
     * Interprets the supplied string as
     * card type
     *
     * @param cardNumber - the User provided prefix
     * @return CardType - the card type indicated by the first two digits
     */
    public static CardType getCardTypeFromPrefix(String cardNumber) {
        final String adjCardNumber =
                cardNumber.replaceAll("", "");
        if (adjCardNumber.length() < 2)
            return CardType.UNKNOWN_CARD;
        // Process any other cards
        final int firstTwoDigits = Integer.parseInt(adjCardNumber.substring(0, 2));
        if (firstTwoDigits >= 40 && firstTwoDigits <= 49)
            return CardType.VISA;
        if (firstTwoDigits >= 50 && firstTwoDigits <= 59)
            return CardType.MASTERCARD;
        if (firstTwoDigits == 34 || firstTwoDigits == 37)       // AMERICAN_EXPRESS
            return CardType.AMERICAN_EXPRESS;
        // Discover cards
        if (firstTwoDigits == 60
                || firstTwoDigits == 62
                || firstTwoDigits == 64 || firstTwoDigits == 65)
            return CardType.DISCOVER;
        // JCB cards (Credit cards from JCB Co.)
        if (firstTwoDigits == 35)
            return CardType.JCB;
        // Diners Club
        if (firstTwoDigits == 30 || firstTwoDigits == 36 || firstTwoDigits == 38
                || firstTwoDigits == 39)
            return CardType.DINERS_CLUB;
        return CardType.UNKNOWN_CARD;
    }

    /**
     * Identifies the card type associated with that number
     *
     * @param cardNumber - a number that represents the passed card number
     * @return CardType - the card type associated with the number
     */
    public static CardType findCardType(long cardNumber) {
        if (cardNumber < 1000000000000L)
            return CardType.NOT_ENOUGH_DIGITS;
        if (cardNumber > 9999999999999999L)
            return CardType.TOO_MANY_DIGITS;
        final CardRange lastRange = RANGES[lastRangeIndex];
        // Check the last matching range first
        final boolean inCachedRange = lastRange.rangeStart <= cardNumber && cardNumber <= lastRange.rangeEnd;
        if (inCachedRange)
            return RANGES[lastRangeIndex].cardType;
        // Scan for first containing range
        for (int i = 0; i < RANGES.length; i++)
        {
            final CardRange nextRange = RANGES[i];
            final boolean inNextRange = nextRange.rangeStart <= cardNumber && cardNumber <= nextRange.rangeEnd;
            if (inNextRange)
            {
                // Remember the matching range
                lastRangeIndex = i;
                return RANGES[i].cardType;
            }
        }
        // No range found, so card type must be unknown
        return CardType.UNKNOWN_CARD;
    }

    /**
     * Applies the card number pattern replacement to a String value.
     *
     * @param value - value that requires processing
     * @return String - the processed value
     */
    public static String removeSpaces(String value) {
        return value.replaceAll("", "");
    }

    /**
     * Keeps only the digits of a String value.
     *
     * @param value - value that requires processing
     * @return String - the digits of the value, in order
     */
    public static String digitsOnly(String value) {
        final StringBuilder digits = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i)))
                digits.append(value.charAt(i));
        }
        return digits.toString();
    }
}
