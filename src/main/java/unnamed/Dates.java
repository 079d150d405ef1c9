/*
 * Formats dates either in the user's short locale style or by a given pattern.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Dates {
    private Dates() {
    }

    /** The date and time in the user's format, e.g. "12/17/26 9:58 AM". */
    public static String formatDate(Date date) {
        return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(date);
    }

    /**
     * The pattern is applied with the US locale, so month and day names come out in English
     * whatever the device language.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
