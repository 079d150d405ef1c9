// GEN
package unnamed;

public class CellRange {
  public unnamed.End end;
  public int endColumn;
  public int endRow;
  public unnamed.CellPosition first;
  public unnamed.CellPosition last;
  public unnamed.Start start;
  public int startColumn;
  public int startRow;
  public CellRange(int a0, int a1, int a2, int a3) {}
  public CellRange(unnamed.CellRange a0) {}
  public CellRange() {}
  public static Object create(int a0, int a1, int a2, int a3) { return null; }
  public boolean height() { return false; }
  public unnamed.CellRange intersect(Object a0) { return null; }
  public void set(unnamed.CellRange a0) { }
  public void union(unnamed.CellRange a0) { }
  public boolean width() { return false; }
}
