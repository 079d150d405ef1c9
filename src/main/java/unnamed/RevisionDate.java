package unnamed;

/** A .doc date (DTTM, 4 bytes at offset): minute 6 bits, hour 5, day 5, month 4, year since 1900 9, weekday 3. */
public final class RevisionDate {
    private final int dttm;

    public RevisionDate(byte[] data, int offset) {
        dttm = ByteReader.readInt(data, offset);
    }

    public int getMinute() {
        return dttm & 0x3F;
    }

    public int getHour() {
        return dttm >> 6 & 0x1F;
    }

    public int getDay() {
        return dttm >> 11 & 0x1F;
    }

    public int getMonth() {
        return dttm >> 16 & 0xF;
    }

    public int getYear() {
        return dttm >> 20 & 0x1FF;
    }

    public int getWeekday() {
        return dttm >>> 29 & 7;
    }
}
