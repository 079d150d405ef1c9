package unnamed;

/** What a shape is written with. */
public interface ShapeContext {
    XmlWriter getWriter();

    /** The relationship id of the document's image number id, made on first use. */
    String relationshipId(int id);

    /** The image's source path within the package. */
    String imageSource(int id);
}
