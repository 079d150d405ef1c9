package unnamed;

/** Formatter of a run; its element is stepped over with the shape or text it belongs to. */
public class RunFormatter extends BaseFormatter {
}
