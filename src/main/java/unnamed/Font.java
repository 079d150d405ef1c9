/*
 * Holds a cell font's weight, italic flag, underline code, height and colour index in public
 * fields with getters and setters. A new Font has weight 400, height 220 twips (11 points at 20
 * twips each) and the automatic indexed colour.
 */
package unnamed;

/** The font part of a CellInfo: weight (700 bold), italic, underline (0 none, 1 single), height in twips, colour index. */
public class Font {
  public int boldWeight = 400;
  public boolean italic;
  public int underline;
  public int fontHeight = 220;
  public int colorIndex = org.apache.poi.ss.usermodel.IndexedColors.AUTOMATIC.getIndex();

  public int getBoldWeight() { return boldWeight; }
  public int getColorIndex() { return colorIndex; }
  public int getFontHeight() { return fontHeight; }
  public int getUnderline() { return underline; }
  public boolean isItalic() { return italic; }
  /**
   * These setters take short or byte values and widen them to int; the colour index accepts both
   * int and short.
   */
  public void setBoldWeight(short w) { boldWeight = w; }
  public void setColorIndex(int c) { colorIndex = c; }
  public void setColorIndex(short c) { colorIndex = c; }
  public void setFontHeight(short h) { fontHeight = h; }
  public void setItalic(boolean i) { italic = i; }
  public void setUnderline(byte u) { underline = u; }
}
