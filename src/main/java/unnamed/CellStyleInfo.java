package unnamed;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBorder;

/**
 * A cell's fill and diagonal borders as the grid's layers read them. Colours are palette indexes
 * (64 automatic foreground, 65 automatic background) or ARGB values (alpha byte set).
 */
public final class CellStyleInfo {
  private final CellStyle style;
  private final Worksheet ws;

  public CellStyleInfo(CellStyle style, Worksheet ws) {
    this.style = style;
    this.ws = ws;
  }

  /** Fill pattern: 0 none, 1 solid, 2.. patterns. */
  public int getPattern() { return style == null ? 0 : style.getFillPattern().getCode(); }

  public int getStyleType() { return getPattern(); }

  public int getForeIndex() { return color(style.getFillForegroundColorColor(), style.getFillForegroundColor()); }

  /** The ground: a solid fill's colour (which the file keeps as its foreground), else the background. */
  public int getBackIndex() {
    if (getPattern() == 1) return getForeIndex();
    return color(style.getFillBackgroundColorColor(), style.getFillBackgroundColor());
  }

  /** The colour a solid fill shows, and a patterned fill's ground. */
  public int getLineStyle() { return getForeIndex(); }

  public int getAltLineStyle() { return getBackIndex(); }

  private static int color(Color c, short index) {
    if (c instanceof XSSFColor && ((XSSFColor) c).getARGB() != null && !((XSSFColor) c).isAuto() && !((XSSFColor) c).isIndexed()) {
      byte[] v = ((XSSFColor) c).getARGB();
      return 0xFF000000 | (v[1] & 0xFF) << 16 | (v[2] & 0xFF) << 8 | (v[3] & 0xFF);
    }
    return index;
  }

  private CTBorder border() {
    if (!(style instanceof XSSFCellStyle) || !(ws.getBook().poi() instanceof org.apache.poi.xssf.usermodel.XSSFWorkbook)) return null;
    XSSFCellStyle x = (XSSFCellStyle) style;
    if (!x.getCoreXf().isSetBorderId()) return null;
    return ((org.apache.poi.xssf.usermodel.XSSFWorkbook) ws.getBook().poi()).getStylesSource().getBorderAt((int) x.getCoreXf().getBorderId()).getCTBorder();
  }

  /** The diagonal line's style, when it runs down (top-left to bottom-right) or up. */
  public BorderStyle getDiagonal(boolean up) {
    CTBorder b = border();
    if (b == null || !b.isSetDiagonal() || !b.getDiagonal().isSetStyle()) return BorderStyle.NONE;
    if (up ? !b.getDiagonalUp() : !b.getDiagonalDown()) return BorderStyle.NONE;
    // the file's styles (none, thin, ... slantDashDot) count from 1 in POI's order
    return BorderStyle.valueOf((short) (b.getDiagonal().getStyle().intValue() - 1));
  }

  /** The diagonal line's colour. */
  public int getBorderIndex() {
    CTBorder b = border();
    if (b == null || !b.isSetDiagonal() || !b.getDiagonal().isSetColor()) return 64;
    org.openxmlformats.schemas.spreadsheetml.x2006.main.CTColor c = b.getDiagonal().getColor();
    if (c.isSetRgb()) {
      byte[] v = c.getRgb();
      return 0xFF000000 | (v[v.length - 3] & 0xFF) << 16 | (v[v.length - 2] & 0xFF) << 8 | (v[v.length - 1] & 0xFF);
    }
    return c.isSetIndexed() ? (int) c.getIndexed() : 64;
  }
}
