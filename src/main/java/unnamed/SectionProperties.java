package unnamed;

/** The section a DocumentCursor's position lies in. */
public class SectionProperties {
    /** The section's page shape that lines move beside, or null. */
    public ShapeGeometry shape;

    public boolean hasShape() {
        return shape != null;
    }

    /** Lets go of the section when its layout point is recycled; it holds nothing to release. */
    public void dispose() {
    }
}
