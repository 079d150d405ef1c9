package unnamed;

/** Formatter of a legend entry (c:legendEntry); the element is passed over. */
public class LegendEntryFormatter extends BaseFormatter {
}
