package unnamed;

/** A border in the older 4-byte .doc form (a Brc80), as the table writers take it. */
public interface BorderCompatSpec {
    int getValue();

    void writeTo(byte[] data, int offset);
}
