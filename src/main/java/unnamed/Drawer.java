// GEN
package unnamed;

public class Drawer {
  public unnamed.Highlighter highlighter;
}
