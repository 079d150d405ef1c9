package unnamed;

/** What a shape is written with. */
public interface ShapeContext {
    XmlWriter getWriter();
}
