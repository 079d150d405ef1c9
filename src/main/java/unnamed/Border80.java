package unnamed;

/** A border in the older .doc form (Brc80, 4 bytes at offset), as TabArraySpec writes it. */
public final class Border80 {
    final int value;

    public Border80(byte[] data, int offset) {
        value = ByteReader.readInt(data, offset);
    }
}
