package unnamed;

/** Formatter of a placeholder; its element is stepped over with the shape or text it belongs to. */
public class PlaceholderFormatter extends BaseFormatter {
}
