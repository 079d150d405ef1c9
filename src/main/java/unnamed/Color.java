package unnamed;

/** A colour the text renderer draws characters, glyphs and numbers in. */
public class Color {
}
