package unnamed;

/** A paragraph's drop cap (property 256): type (0 none, 1 in the text, 2 in the margin) and lines it drops. */
public final class DropCapDescriptor {
    private final int type;
    private final int lines;

    public DropCapDescriptor(int type, int lines) {
        this.type = type;
        this.lines = lines;
    }

    public int getType() {
        return type;
    }

    public int getLines() {
        return lines;
    }
}
