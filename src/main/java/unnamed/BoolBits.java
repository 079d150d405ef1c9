/*
 * Reads or sets one bit of a packed int, leaving the other bits as they were.
 */
package unnamed;

/** One flag bit of an int. */
public final class BoolBits {
    private final int mask;

    public BoolBits(int bit) {
        // Bit 3 gives mask 8, so withFlag(5, true) returns 13.
        mask = 1 << bit;
    }

    public boolean get(int packed) {
        return (packed & mask) != 0;
    }

    public int withFlag(int packed, boolean on) {
        return on ? packed | mask : packed & ~mask;
    }
}
