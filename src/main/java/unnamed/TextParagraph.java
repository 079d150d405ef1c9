package unnamed;

/** The paragraph of the text frame the text renderer is drawing. */
public class TextParagraph {
}
