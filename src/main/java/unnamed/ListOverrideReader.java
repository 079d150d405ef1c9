package unnamed;

/**
 * The flags of a run's East Asian layout as a .doc keeps them (UFEL, 16 bits): vertical (bit 0),
 * its compression (bit 1), two lines in one (bit 12) and its brackets (bits 13 to 15).
 */
public final class ListOverrideReader {
    private int flags;

    public void setVertical(boolean on) {
        flags = on ? flags | 1 : flags & ~1;
    }

    public void setVerticalCompress(int compress) {
        flags = compress != 0 ? flags | 2 : flags & ~2;
    }

    public void setCombine(boolean on) {
        flags = on ? flags | 0x1000 : flags & ~0x1000;
    }

    public void setCombineBrackets(int brackets) {
        flags = (flags & 0x1FFF) | (brackets & 7) << 13;
    }

    public int getFlags() {
        return flags & 0xFFFF;
    }
}
