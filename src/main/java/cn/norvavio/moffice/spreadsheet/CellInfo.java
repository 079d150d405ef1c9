/*
 * Holds a cell's format as plain fields (alignment codes, wrap, fill colour index, fill pattern
 * code, hidden flag, a Font) so panels can change them without touching the workbook. The
 * Worksheet constructor copies them from the cell's style and its workbook font, and applyTo
 * writes back only the parts the StyleMask selects.
 */
package cn.norvavio.moffice.spreadsheet;

import unnamed.Font;
import unnamed.StyleMask;
import unnamed.Worksheet;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * A cell's format as the spreadsheet screens edit it: alignment (POI's alignment codes), wrap,
 * fill colour and pattern (1 solid), hidden flag and font. Read from a cell with
 * Worksheet.getCellInfo, changed by the panels, written back by Worksheet.applyStyle.
 */
public class CellInfo {
  short horizontal;
  short vertical;
  boolean wrap;
  /**
   * Starts at the automatic colour index, which is also what a cell with no style keeps.
   */
  int fillColor = org.apache.poi.ss.usermodel.IndexedColors.AUTOMATIC.getIndex();
  short fillPattern;
  boolean hidden;
  final Font font = new Font();

  public CellInfo() { }

  public CellInfo(Worksheet sheet, int row, int column) {
    CellStyle s = sheet.styleAt(row, column);
    // With no style at the cell every field keeps its default: zero codes, automatic fill, a new
    // Font.
    if (s == null) return;
    horizontal = s.getAlignment().getCode();
    vertical = s.getVerticalAlignment().getCode();
    wrap = s.getWrapText();
    fillColor = s.getFillForegroundColor();
    fillPattern = s.getFillPattern().getCode();
    hidden = s.getHidden();
    org.apache.poi.ss.usermodel.Font f = sheet.getBook().poi().getFontAt(s.getFontIndex());
    // Bold is kept as a weight, 700 or 400; applyTo reads any weight of 700 or more as bold.
    font.boldWeight = f.getBold() ? 700 : 400;
    font.italic = f.getItalic();
    font.underline = f.getUnderline();
    font.fontHeight = f.getFontHeight();
    font.colorIndex = f.getColor();
  }

  public static CellInfo create() { return new CellInfo(); }

  public int getFillForegroundColor() { return fillColor; }
  public int getFillPattern() { return fillPattern; }
  public Font getFont() { return font; }
  public short getHorizontalAlignment() { return horizontal; }
  public short getVerticalAlignment() { return vertical; }
  public boolean isHidden() { return hidden; }
  public boolean isWrapText() { return wrap; }
  public void setFillForegroundColor(int c) { fillColor = c; }
  /**
   * Both overloads store an int; applyTo casts it back to short for POI.
   */
  public void setFillForegroundColor(short c) { fillColor = c; }
  public void setFillPattern(short p) { fillPattern = p; }
  public void setHorizontalAlignment(short a) { horizontal = a; }
  public void setVerticalAlignment(short a) { vertical = a; }
  public void setWrapText(boolean w) { wrap = w; }

  /** Writes the masked parts into the cell through a new style (POI shares styles between cells). */
  public void applyTo(Cell cell, StyleMask m) {
    org.apache.poi.ss.usermodel.Workbook wb = cell.getSheet().getWorkbook();
    CellStyle s = wb.createCellStyle();
    // Starting from a copy of the cell's style keeps every unmasked part as it was.
    s.cloneStyleFrom(cell.getCellStyle());
    if (m.horizontal) s.setAlignment(HorizontalAlignment.forInt(horizontal));
    if (m.vertical) s.setVerticalAlignment(VerticalAlignment.forInt(vertical));
    if (m.wrap) s.setWrapText(wrap);
    if (m.fillColor) s.setFillForegroundColor((short) fillColor);
    // A fill colour alone forces a solid pattern so the colour shows: mask {fillColor} gives
    // SOLID_FOREGROUND, while mask {fillColor, fillPattern} uses the stored pattern code.
    if (m.fillPattern || m.fillColor) s.setFillPattern(m.fillPattern ? FillPatternType.forInt(fillPattern) : FillPatternType.SOLID_FOREGROUND);
    if (m.bold || m.italic || m.underline || m.fontSize || m.fontColor) {
      org.apache.poi.ss.usermodel.Font old = wb.getFontAt(cell.getCellStyle().getFontIndex());
      // A new font takes each unmasked attribute from the old one: with only bold masked and
      // boldWeight 400, bold becomes false and italic, size, underline and colour stay.
      org.apache.poi.ss.usermodel.Font f = wb.createFont();
      f.setFontName(old.getFontName());
      f.setBold(m.bold ? font.boldWeight >= 700 : old.getBold());
      f.setItalic(m.italic ? font.italic : old.getItalic());
      f.setUnderline(m.underline ? (byte) font.underline : old.getUnderline());
      f.setFontHeight(m.fontSize ? (short) font.fontHeight : old.getFontHeight());
      f.setColor(m.fontColor ? (short) font.colorIndex : old.getColor());
      f.setStrikeout(old.getStrikeout());
      XSSFColor rgb = old instanceof XSSFFont ? ((XSSFFont) old).getXSSFColor() : null;
      if (!m.fontColor && rgb != null && rgb.isRGB()) ((XSSFFont) f).setColor(rgb); // an .xlsx RGB colour has no index (getColor gives 0, black)
      s.setFont(f);
    }
    cell.setCellStyle(s);
  }
}
