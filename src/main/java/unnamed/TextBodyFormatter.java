package unnamed;

/** Formatter of a text body; its element is stepped over with the shape or text it belongs to. */
public class TextBodyFormatter extends BaseFormatter {
}
