package unnamed;

import java.util.ArrayList;

/**
 * The selected shapes, and their pictures (writer); on a slide, the first shape and the number of
 * shapes selected (presentation).
 */
public final class ShapeSelection extends ArrayList<Shape> {
    private final int start;
    private final int count;

    public ShapeSelection() {
        this(0, 0);
    }

    public ShapeSelection(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public ShapeImages getImages() {
        return new ShapeImages(this);
    }

    /** Pictures among the selected shapes. */
    public static final class ShapeImages {
        private final ShapeSelection selection;

        ShapeImages(ShapeSelection selection) {
            this.selection = selection;
        }

        public ShapeImage find(Shape shape) {
            return shape != null && selection.contains(shape) && shape.isPicture()
                    ? new ShapeImage(shape.getPicturePath()) : null;
        }
    }
}
