package com.ralnenor.util;

import java.util.Calendar;

/**
 * Abstraction layer for obtaining Calendar instances
 *
 *
 */
public final class CalendarProvider {

    private static CalendarProvider instance;

    /**
     * Provides a new Calendar set to the current time
     *
     * @return Calendar
     */
    public static Calendar getCalendar() {
        if (instance == null)
            instance = new CalendarProvider();
        return Calendar.getInstance();
    }
}
