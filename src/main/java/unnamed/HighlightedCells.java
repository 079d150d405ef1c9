// GEN
package unnamed;

public class HighlightedCells {
  public void clear() { }
}
