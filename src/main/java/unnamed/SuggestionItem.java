package unnamed;

/** One row of the formula bar's suggestions: a function name, or a defined name (full name). */
public class SuggestionItem {
  public final String text;
  public final boolean isFullName;

  public SuggestionItem(String text, boolean isFullName) {
    this.text = text;
    this.isFullName = isFullName;
  }

  @Override
  public String toString() { return text; }
}
