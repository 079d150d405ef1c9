// GEN
package unnamed;

public class CellCursor {
  public int column() { return 0; }
  public boolean isFrozen() { return false; }
  public int leftColumn() { return 0; }
  public int row() { return 0; }
  public void setZoom(short a0, short a1) { }
  public int topRow() { return 0; }
  public int zoomDenominator() { return 0; }
  public Object zoomNumerator() { return null; }
}
