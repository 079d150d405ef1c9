package unnamed;

import java.util.ArrayList;

/** The selected shapes, and their pictures. */
public final class ShapeSelection extends ArrayList<Shape> {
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
