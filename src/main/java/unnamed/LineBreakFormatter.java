package unnamed;

/** Formatter of a line break; its element is stepped over with the shape or text it belongs to. */
public class LineBreakFormatter extends BaseFormatter {
}
