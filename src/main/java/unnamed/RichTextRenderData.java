package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A cell's text to lay out: the text, its cell font (the first run), further runs when the text is rich, and the cell's alignment. */
public class RichTextRenderData {
  public String text = "";
  public FontRun font;
  public final List<FontRun> runs = new ArrayList<FontRun>();
  public boolean isRichText;
  public final SelectionController.Alignment alignment = new SelectionController.Alignment();
}
