package unnamed;

/** One cell's text as it is drawn: the text, its font and its alignment. */
public final class CellRenderData extends CellContent {
  public String text;
  public final FontRun font = new FontRun();
  public final CellAlignment alignment = new CellAlignment();
}
