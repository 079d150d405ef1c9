// GEN
package unnamed;

public class Highlighter {
  public unnamed.HighlightedCells highlightedCells;
}
