package unnamed;

/** A range of text a layout makes for a segment or line. */
public class TextRange {
}
