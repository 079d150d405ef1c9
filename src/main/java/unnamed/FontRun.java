package unnamed;

/** The font of a run of cell text [start, end): face, size in px, ARGB colour, styles; underline is POI's code (0 none, 1 single, 2 double, 33/34 accounting). */
public class FontRun {
  public int start, end;
  public String fontName;
  public float fontSize;
  public int color;
  public boolean bold, italic, strikethrough, subscript, superscript;
  public byte underline;
}
