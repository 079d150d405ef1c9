package unnamed;

/** Reads a run's East Asian layout flags (UFEL, 16 bits at offset) as ListOverrideReader writes them. */
public final class EastAsianLayoutReader {
    private final int flags;

    public EastAsianLayoutReader(byte[] data, int offset) {
        flags = ByteReader.readUShort(data, offset);
    }

    public boolean isVertical() {
        return (flags & 1) != 0;
    }

    public boolean isVerticalCompressed() {
        return (flags & 0x1000) != 0;
    }

    public boolean isTwoLines() {
        return (flags & 2) != 0;
    }

    public int getBracket() {
        return flags >> 8 & 7;
    }
}
