package unnamed;

import org.apache.poi.util.LittleEndian;

/** Little-endian numbers in byte arrays, as the .doc streams keep them (POI's LittleEndian). */
public final class LittleEndianReader {
    private LittleEndianReader() {
    }

    public static int getInt(byte[] data) {
        return LittleEndian.getInt(data, 0);
    }

    public static int readInt(byte[] data) {
        return LittleEndian.getInt(data, 0);
    }

    public static short readShort(byte[] data, int offset) {
        return LittleEndian.getShort(data, offset);
    }

    public static void putInt(byte[] data, int offset, int value) {
        LittleEndian.putInt(data, offset, value);
    }

    /** The low 16 bits of value at offset. */
    public static void putShort(byte[] data, int offset, int value) {
        LittleEndian.putShort(data, offset, (short) value);
    }

    /** The low 16 bits of value at the start of data. */
    public static void putShort(byte[] data, int value) {
        LittleEndian.putShort(data, 0, (short) value);
    }

    public static void putShortAt(byte[] data, int offset, int value) {
        LittleEndian.putShort(data, offset, (short) value);
    }

    public static void writeShort(byte[] data, int offset, short value) {
        LittleEndian.putShort(data, offset, value);
    }
}
