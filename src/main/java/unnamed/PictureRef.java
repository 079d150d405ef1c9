package unnamed;

/** A shape's picture: its index in the document's PictureStore. */
public final class PictureRef implements ShapeContent {
    private final int id;

    public PictureRef(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
