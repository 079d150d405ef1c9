// GEN
package unnamed;

public class CellRenderData {
  public unnamed.SelectionController.Alignment alignment;
  public Object font;
  public String text;
}
