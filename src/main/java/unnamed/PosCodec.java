package unnamed;

/** A saved position: the key of a character in the low 32 bits, an offset into it in the high. */
public final class PosCodec {
    private PosCodec() {
    }

    public static long pack(int key, int offset) {
        return ((long) offset << 32) | (key & 0xFFFFFFFFL);
    }

    public static int offsetOf(long position) {
        return (int) (position >>> 32);
    }
}
