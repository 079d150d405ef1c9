/*
 * Holds a picture's image file path, fixed when constructed.
 */
package unnamed;

/** A picture's image file. */
public final class ShapeImage {
    private final String path;

    ShapeImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
