package unnamed;

/** Formatter of a paragraph; its element is stepped over with the shape or text it belongs to. */
public class ParagraphFormatter extends BaseFormatter {
}
