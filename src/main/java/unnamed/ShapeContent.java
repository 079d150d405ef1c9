package unnamed;

/** What a shape frame holds (a text box's text or a picture) as a node of its document. */
public interface ShapeContent {
}
