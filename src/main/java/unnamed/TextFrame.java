package unnamed;

/** The text frame the text renderer is drawing. */
public class TextFrame {
}
