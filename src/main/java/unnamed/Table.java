// GEN
package unnamed;

public class Table {
  public unnamed.AutoFilter getAutoFilter() { return null; }
}
