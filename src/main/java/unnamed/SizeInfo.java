package unnamed;

/** A pair of values: width and height, or the primary and alternative language of text. */
public final class SizeInfo {
    private final int width;
    private final int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
