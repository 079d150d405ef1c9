// GEN
package unnamed;

public class RichTextRenderData {
  public unnamed.SelectionController.Alignment alignment;
  public unnamed.FontRun font;
  public boolean isRichText;
  public unnamed.Runs runs;
  public String text;
}
