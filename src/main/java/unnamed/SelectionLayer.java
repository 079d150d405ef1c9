// GEN
package unnamed;

public class SelectionLayer {
  public void setVisible(boolean a0) { }
  public void update(unnamed.CellCursor a0) { }
}
