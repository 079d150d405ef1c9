package unnamed;

/**
 * A 12-byte .doc record that points into the WordDocument stream (a section's SED): flags, the
 * offset of its properties, a modifier and a reserved word.
 */
public final class PieceRecord {
    public short flags;
    public int offset;
    public short modifier;
    public int reserved;
}
