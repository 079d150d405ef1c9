package unnamed;

/** The .doc reader's name for ByteValuePair. */
public class LowHighPair extends ByteValuePair {
    public LowHighPair(int low, int high) {
        super(low, high);
    }
}
