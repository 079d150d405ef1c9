package unnamed;

/** The date of a revision read from a .doc. */
public final class RevisionTimestamp extends DateTimeValue {
    public RevisionTimestamp(int minute, int hour, int day, int month, int year, int weekday) {
        super(minute, hour, day, month, year, weekday);
    }
}
