package unnamed;

/** Little-endian reads of record bytes. */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static int readInt(byte[] b, int offset) {
        return PptRecord.i32(b, offset);
    }
}
