package unnamed;

/** A glyph the text renderer draws between two colours. */
public class Glyph {
}
