package unnamed;

/** The highlight of the text at a DocumentCursor's position, or of a shape just put in. */
public class HighlightModel {
    private final unnamed.writer.Paragraph shape;

    public HighlightModel(unnamed.writer.Paragraph shape) {
        this.shape = shape;
    }
}
