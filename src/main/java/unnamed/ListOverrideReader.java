package unnamed;

/**
 * The flags of a run's East Asian layout as a .doc keeps them (UFEL, 16 bits): vertical in
 * horizontal text (fTNY, bit 0), two lines in one (fWarichu, bit 1), its brackets (bits 8 to 10)
 * and the vertical text's compression (fTNYCompress, bit 12).
 */
public final class ListOverrideReader {
    private int flags;

    public void setVertical(boolean on) {
        flags = on ? flags | 1 : flags & ~1;
    }

    public void setVerticalCompress(int compress) {
        flags = compress != 0 ? flags | 0x1000 : flags & ~0x1000;
    }

    public void setCombine(boolean on) {
        flags = on ? flags | 2 : flags & ~2;
    }

    public void setCombineBrackets(int brackets) {
        flags = (flags & ~0x700) | (brackets & 7) << 8;
    }

    public int getFlags() {
        return flags & 0xFFFF;
    }
}
