package unnamed;

/** What formatting a number gives: its text. */
public class FormatOutput {
	public String text;
}
