/*
 * Small static checks on text and on card expiry dates, plus a log call that passes straight to
 * DebugLog.
 */
package sdk.common.util;

import java.util.Calendar;

import magreader.sdk.core.DebugLog;

/**
 * Text and date checks used by the card model.
 */
public final class SdkUtils {

    private SdkUtils() {
    }

    public static void log(String message) {
        DebugLog.log(message);
    }

    public static boolean isBlank(String value) {
        // String.trim removes characters up to U+0020, so a value made only of spaces or tabs
        // counts as blank.
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNumeric(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit also accepts digits of other scripts, not only 0 to 9.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty prefix matches any non-null number, and a call with no prefixes returns false.
     */
    public static boolean hasAnyPrefix(String number, String... prefixes) {
        if (number == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the month has ended; a card stays valid through its expiry month.
     */
    public static boolean hasMonthPassed(int year, int month) {
        Calendar now = Calendar.getInstance();
        int fullYear = normalizeYear(year);
        // Calendar.MONTH counts from 0, hence the +1. In the third month it yields 3, so an expiry
        // month of 2 in the current year has passed and a month of 3 has not.
        return hasYearPassed(year)
                || (fullYear == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1);
    }

    public static boolean hasYearPassed(int year) {
        return normalizeYear(year) < Calendar.getInstance().get(Calendar.YEAR);
    }

    // Keyed and swiped cards carry two-digit years
    private static int normalizeYear(int year) {
        // A year of 7 becomes 2007; a year of 100 or more is used as given.
        return year < 100 ? 2000 + year : year;
    }
}
