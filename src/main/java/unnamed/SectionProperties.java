package unnamed;

/** The section a DocumentCursor's position lies in. */
public class SectionProperties {

    /** Lets go of the section when its layout point is recycled; it holds nothing to release. */
    public void dispose() {
    }
}
