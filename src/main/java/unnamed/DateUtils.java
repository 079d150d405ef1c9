/*
 * Writes and reads timestamps in one fixed pattern with the US locale, and compares two dates by
 * calendar day.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String formatDate(Date d) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(d);
    }

    /** Parses formatDate's form; an unreadable text gives the epoch. */
    public static Date parseDate(String s) {
        // A null string makes parse throw NullPointerException, which is caught too, so null also
        // gives the epoch.
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(s);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    /**
     * DateUtil.daysBetween rounds the gap between the two days' noons. So 23:30 and 00:10 on the
     * next day give 1, and the result is false.
     */
    public static boolean isSameDay(Date a, Date b) {
        return DateUtil.daysBetween(a, b) == 0;
    }
}
