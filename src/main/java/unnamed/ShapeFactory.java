package unnamed;

import unnamed.writer.Paragraph;

/** Makes the writer's shape frames. */
public final class ShapeFactory {
    private static final ShapeFactory INSTANCE = new ShapeFactory();

    private ShapeFactory() {
    }

    public static ShapeFactory getInstance() {
        return INSTANCE;
    }

    /** A new frame of the document, with no shape type, picture or geometry yet. */
    public static Paragraph createShape(DocumentModel model) {
        Paragraph frame = new Paragraph();
        frame.setDocument(model);
        return frame;
    }
}
