/*
 * Holds an immutable date and time to the minute, with a weekday; it converts to java.util.Date
 * and compares by value.
 */
package unnamed;

/** A revision's date and time to the minute, as Word keeps it (month 1-12, full year, weekday 0-6). */
public class DateTimeValue implements Cloneable {
    public final int minute;
    public final int hour;
    public final int day;
    public final int month;
    public final int year;
    public final int weekday;

    /**
     * Stores the values as given; nothing checks their ranges.
     */
    public DateTimeValue(int minute, int hour, int day, int month, int year, int weekday) {
        this.minute = minute;
        this.hour = hour;
        this.day = day;
        this.month = month;
        this.year = year;
        this.weekday = weekday;
    }

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getWeekday() {
        return weekday;
    }

    /**
     * Returns the same field as getWeekday.
     */
    public int getWeekDay() {
        return weekday;
    }

    public java.util.Date toDate() {
        // clear() zeroes the seconds and milliseconds before set. month - 1 is needed because
        // Calendar months start at 0. The fields are read in the default time zone.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DateTimeValue)) {
            return false;
        }
        DateTimeValue d = (DateTimeValue) o;
        // weekday is left out, so two values that differ only in weekday are equal.
        return minute == d.minute && hour == d.hour && day == d.day && month == d.month && year == d.year;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, which keeps it consistent with equals;
        // weekday is ignored here too.
        return (((year * 13 + month) * 32 + day) * 24 + hour) * 60 + minute;
    }

    @Override
    public String toString() {
        // Zero-padded: hour 9 and minute 5 end the text as "09:05". Locale.ROOT keeps the digits
        // ASCII.
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
    }
}
