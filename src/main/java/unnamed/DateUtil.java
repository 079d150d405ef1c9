package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    /** Calendar days from a to b (0 on the same day, negative when b is earlier). */
    public static long daysBetween(Date a, Date b) {
        return Math.round((startOfDay(b) - startOfDay(a)) / 86400000.0);
    }

    static long startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
