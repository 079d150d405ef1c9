package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Reads the value of a .ppt TimeVariant record body: one type byte (0 bool, 1 int, 2 float,
 * 3 string), then the value in little-endian order; a string is UTF-16LE, ending at a NUL.
 */
public final class RecordReader {
    private RecordReader() {
    }

    public static int readInt(byte[] data) {
        if (data == null || data.length < 5) return 0;
        return (data[1] & 0xff) | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 24;
    }

    public static boolean readBool(byte[] data) {
        return data != null && data.length > 1 && data[1] != 0;
    }

    /** Null when the record holds no string. */
    public static String readString(byte[] data) {
        if (data == null || data.length < 1 || data[0] != 3) return null;
        int end = 1;
        while (end + 1 < data.length && (data[end] != 0 || data[end + 1] != 0)) end += 2;
        return new String(data, 1, end - 1, StandardCharsets.UTF_16LE);
    }
}
