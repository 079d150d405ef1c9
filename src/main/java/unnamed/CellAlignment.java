// GEN
package unnamed;

public class CellAlignment {
  public Object horizontalAlign;
  public int indent;
  public Object verticalAlign;
}
