package unnamed.writer;

/**
 * A frame of the writer's layout (a paragraph's or a shape's box). 001's presentation Paragraph
 * holds the name in unnamed; the writer files that use this one import it.
 */
public class Paragraph {
}
