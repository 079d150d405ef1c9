package unnamed;

/** Packs a drop cap as a .doc keeps it (DCS): the type in bits 0 to 2, the lines in bits 3 to 7. */
public final class DropCapBuilder {
    private int type;
    private int lines;

    public void setType(int type) {
        this.type = type;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getValue() {
        return (type & 7) | (lines & 0x1F) << 3;
    }
}
