// GEN
package unnamed;

public class CellManager {
  public Object inputHandlers;
  public boolean canRedo() { return false; }
  public boolean canUndo() { return false; }
  public Object getCellSelectModeListener() { return null; }
  public void redo() { }
  public void undo() { }
}
