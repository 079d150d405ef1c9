package unnamed;

/** Which parts of a CellInfo applyStyle writes; the other parts of each cell's style stay. */
public class StyleMask {
  public boolean horizontal, vertical, wrap, bold, fillColor, fillPattern, fontColor, fontSize, italic, underline;

  public void markHorizontalAlignment(boolean b) { horizontal = b; }
  public void markVerticalAlignment(boolean b) { vertical = b; }
  public void markWrapText(boolean b) { wrap = b; }
  public void setBold(boolean b) { bold = b; }
  public void setFillColor(boolean b) { fillColor = b; }
  public void setFillPattern(boolean b) { fillPattern = b; }
  public void setFontColor(boolean b) { fontColor = b; }
  public void setFontSize(boolean b) { fontSize = b; }
  public void setItalic(boolean b) { italic = b; }
  public void setUnderline(boolean b) { underline = b; }
}
