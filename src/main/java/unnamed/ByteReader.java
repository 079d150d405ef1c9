package unnamed;

/** Little-endian numbers of a .doc's bytes. */
public final class ByteReader {
    private ByteReader() {
    }

    /** The signed 16 bits at offset. */
    public static int readShort(byte[] data, int offset) {
        return (short) readUShort(data, offset);
    }

    public static int readUShort(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    public static int readInt(byte[] data, int offset) {
        return readUShort(data, offset) | readUShort(data, offset + 2) << 16;
    }
}
