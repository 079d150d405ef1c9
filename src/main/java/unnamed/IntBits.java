package unnamed;

/** A small unsigned field of an int's bits, from bit first to bit last (inclusive). */
public final class IntBits {
    private final int shift;
    private final int mask;

    public IntBits(int first, int last) {
        shift = first;
        mask = ((1 << (last - first + 1)) - 1) << first;
    }

    public int get(int packed) {
        return (packed & mask) >>> shift;
    }

    /** packed with this field set to value (cut to the field's width). */
    public int withValue(int packed, int value) {
        return (packed & ~mask) | ((value << shift) & mask);
    }
}
