package unnamed;

import org.apache.poi.util.LittleEndian;

/**
 * A .doc date and time (DTTM) packed into 32 bits: minute (6 bits), hour (5), day of month (5),
 * month (4), years since 1900 (9), weekday (3), low bits first.
 */
public final class DateTimeDecoder {
    private final int value;

    public DateTimeDecoder(int minute, int hour, int day, int month, int year, int weekday) {
        value = (minute & 0x3F) | (hour & 0x1F) << 6 | (day & 0x1F) << 11 | (month & 0xF) << 16
                | (year & 0x1FF) << 20 | (weekday & 0x7) << 29;
    }

    public void writeTo(byte[] data, int offset) {
        LittleEndian.putInt(data, offset, value);
    }

    public void serialize(byte[] data, int offset) {
        writeTo(data, offset);
    }
}
