package unnamed;

/** How a cell's width is given in a row definition (kind 2: by its boundaries, 3: in twips). */
public final class TableDescriptor {
    public final int kind;

    public TableDescriptor(int kind) {
        this.kind = kind;
    }
}
