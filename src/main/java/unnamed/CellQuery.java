// GEN
package unnamed;

public class CellQuery {
  public int col;
  public Object pattern;
  public boolean row;
  public Object scope;
  public Object searchFormulas;
  public Object searchValues;
  public static enum Scope {
    VALUES, FORMULAS;
  }
}
