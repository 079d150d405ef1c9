package unnamed;

/** The highlight of the text at a DocumentCursor's position. */
public class HighlightModel {
}
