package unnamed;

import unnamed.writer.Paragraph;

/** Edits the shape a selection holds (turning and sizing by its handles). */
public class ShapeEditController {
    public Target target;

    /** The shape frame being edited. */
    public static class Target {
        public Paragraph paragraph;
    }
}
