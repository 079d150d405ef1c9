package unnamed;

/** A width and height in document units (points). */
public final class PageSize {
    public float width;
    public float height;

    public PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
