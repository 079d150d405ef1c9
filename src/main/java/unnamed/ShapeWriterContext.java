package unnamed;

/** What a shape's VML is written with: the writer of the document's default shape settings. */
public interface ShapeWriterContext {
    XmlWriter getShapeSettings();
}
