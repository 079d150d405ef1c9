package unnamed;

import java.util.Date;

/**
 * Utility functions for SeriesWriter.
 */
public final class CalendarUtils {

    /**
     * Indexed by 0-based month as Date.getMonth returns it; February is index 1.
     */
    private static final int[] DAYS_IN_MONTH = new int[]
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Checks if a DateParts structure is the last day of the month that
     * it is in.
     */
    public static boolean isLastDay(DateParts d) {
        return daysInMonth(d.year + 1900, d.month) == d.day;
    }

    public static Date toDate(DateParts d) {
        // The deprecated constructor takes years since 1900 and a 0-based month.
        return new Date(d.year, d.month, d.day, d.hour, d.minute, d.second);
    }

    /**
     * Number of days in a calendar month. Leap Days are correctly detected from year parameter.
     */
    public static int daysInMonth(int year, int month) {
        // A month outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        int days = DAYS_IN_MONTH[month];
        // check if this is a leap year
        if (month == 1 && (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0)) {
            // So February of 2000 has 29 days and of 1900 has 28.
            days++;
        }
        return days;
    }

    public static DateParts fromDate(Date date) {
        DateParts parts = new DateParts();
        //noinspection deprecation
        parts.year = date.getYear();
        //noinspection deprecation
        parts.month = date.getMonth();
        //noinspection deprecation
        parts.day = date.getDate();
        //noinspection deprecation
        parts.hour = date.getHours();
        //noinspection deprecation
        parts.minute = date.getMinutes();
        //noinspection deprecation
        parts.second = date.getSeconds();
        return parts;
    }
}
