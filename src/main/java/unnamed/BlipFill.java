package unnamed;

/** A fill with a picture: the index of the document's image, -1 for none. */
public final class BlipFill implements FillFormat {
    private final int imageIndex;

    public BlipFill(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }
}
