/*
 * Formats dates for file properties as year-month-day hour:minute in the device's default locale.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as shown in file properties. */
public final class DateFormatter {
    private DateFormatter() {
    }

    /**
     * A new SimpleDateFormat is made on each call, since its instances are not thread-safe.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
