// GEN
package unnamed;

public class CellView {
  public void setCellSelectListener(unnamed.CellSelectionHandler a0) { }
}
