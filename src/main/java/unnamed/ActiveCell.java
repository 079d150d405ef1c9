// GEN
package unnamed;

public class ActiveCell {
  public boolean styleFlags;
  public int column() { return 0; }
  public boolean row() { return false; }
}
