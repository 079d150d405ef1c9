package unnamed;

/** Two byte-sized values kept as one 16-bit operand: low in bits 0 to 7, high in bits 8 to 15. */
public class ByteValuePair {
    public final int low;
    public final int high;

    public ByteValuePair(int low, int high) {
        this.low = low;
        this.high = high;
    }
}
