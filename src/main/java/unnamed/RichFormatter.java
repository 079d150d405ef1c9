package unnamed;

/** Formatter of a rich text of a chart title or label (c:rich); it is read with its title; the element is passed over. */
public class RichFormatter extends BaseFormatter {
}
