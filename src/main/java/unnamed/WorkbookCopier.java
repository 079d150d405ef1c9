/*
 * Rebuilds a POI workbook in the other format, sheet by sheet and cell by cell. Each source cell
 * style is turned once into a new style with its own font, with colours mapped to the .xls palette
 * where needed. That new style is reused for every cell that shares the source index. Comments,
 * links, values and cached formula results follow per cell, then column widths, merges and frozen
 * panes per sheet, and the active sheet last.
 */
package unnamed;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.PaneInformation;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies a workbook into the other file format: sheets, values, formulas, number formats, fonts, borders, fills,
 * comments, hyperlinks, widths, merges and the frozen rows and columns from their first one.
 */
final class WorkbookCopier {
  private WorkbookCopier() { }

  static org.apache.poi.ss.usermodel.Workbook copy(org.apache.poi.ss.usermodel.Workbook src, boolean toXlsx) {
    org.apache.poi.ss.usermodel.Workbook dst = toXlsx ? new XSSFWorkbook() : new HSSFWorkbook();
    // Keyed by the source style's index; styles are workbook-wide, so one map serves every sheet.
    Map<Short, CellStyle> styles = new HashMap<Short, CellStyle>();
    for (int s = 0; s < src.getNumberOfSheets(); s++) {
      Sheet in = src.getSheetAt(s);
      Sheet out = dst.createSheet(in.getSheetName());
      for (Row r : in) {
        Row nr = out.createRow(r.getRowNum());
        nr.setHeight(r.getHeight());
        for (Cell c : r) {
          Cell nc = nr.createCell(c.getColumnIndex());
          CellStyle st = styles.get(c.getCellStyle().getIndex());
          if (st == null) {
            st = dst.createCellStyle();
            // The format string is registered in dst's own table, whose index can differ from the
            // source's.
            st.setDataFormat(dst.createDataFormat().getFormat(c.getCellStyle().getDataFormatString()));
            st.setAlignment(c.getCellStyle().getAlignment());
            st.setWrapText(c.getCellStyle().getWrapText());
            // the font and borders the format bar sets (they were left behind, in the file and in the book that goes on)
            CellStyle from = c.getCellStyle();
            st.setVerticalAlignment(from.getVerticalAlignment());
            st.setBorderTop(from.getBorderTop());
            st.setBorderBottom(from.getBorderBottom());
            st.setBorderLeft(from.getBorderLeft());
            st.setBorderRight(from.getBorderRight());
            st.setFillPattern(from.getFillPattern());
            st.setFillForegroundColor(color(dst, from.getFillForegroundColorColor(), from.getFillForegroundColor()));
            st.setFillBackgroundColor(color(dst, from.getFillBackgroundColorColor(), from.getFillBackgroundColor()));
            // Each new style gets its own new font; fonts are not shared between styles.
            Font f = src.getFontAt(from.getFontIndex()), nf = dst.createFont();
            nf.setFontName(f.getFontName());
            nf.setFontHeight(f.getFontHeight());
            nf.setBold(f.getBold());
            nf.setItalic(f.getItalic());
            nf.setUnderline(f.getUnderline());
            nf.setStrikeout(f.getStrikeout());
            // A font in the default colour keeps dst's default instead of taking a mapped index.
            if (f.getColor() != Font.COLOR_NORMAL) nf.setColor(color(dst, f instanceof XSSFFont ? ((XSSFFont) f).getXSSFColor() : null, f.getColor()));
            st.setFont(nf);
            styles.put(c.getCellStyle().getIndex(), st);
          }
          nc.setCellStyle(st);
          if (c.getCellComment() != null) {
            // the box where the comment editor puts a new one (CommentCommand.comment)
            ClientAnchor a = dst.getCreationHelper().createClientAnchor();
            // E.g. a comment on C5 (column 2, row 4) gets columns 3 to 5 and rows 4 to 7; the
            // source box is not kept.
            a.setCol1(c.getColumnIndex() + 1); a.setCol2(c.getColumnIndex() + 4); a.setRow1(r.getRowNum()); a.setRow2(r.getRowNum() + 3);
            Comment cm = out.createDrawingPatriarch().createCellComment(a);
            cm.setString(dst.getCreationHelper().createRichTextString(c.getCellComment().getString().getString()));
            cm.setAuthor(c.getCellComment().getAuthor());
            cm.setVisible(c.getCellComment().isVisible());
            nc.setCellComment(cm);
          }
          if (c.getHyperlink() != null) {
            // Only the link type and address are carried over.
            Hyperlink l = dst.getCreationHelper().createHyperlink(c.getHyperlink().getType());
            l.setAddress(c.getHyperlink().getAddress());
            nc.setHyperlink(l);
          }
          switch (c.getCellType()) {
            case NUMERIC: nc.setCellValue(c.getNumericCellValue()); break;
            case STRING: nc.setCellValue(c.getStringCellValue()); break;
            case BOOLEAN: nc.setCellValue(c.getBooleanCellValue()); break;
            case FORMULA:
              nc.setCellFormula(c.getCellFormula());
              // Boolean and error cached results are not written, so such a formula is copied
              // without its result.
              if (c.getCachedFormulaResultType() == CellType.NUMERIC) nc.setCellValue(c.getNumericCellValue()); // with its result
              else if (c.getCachedFormulaResultType() == CellType.STRING) nc.setCellValue(c.getStringCellValue());
              break;
            case ERROR: nc.setCellErrorValue(c.getErrorCellValue()); break;
            default: break;
          }
        }
      }
      // Widths are in 1/256 of a character, so with a default of 8 characters any column not at
      // 2048 is copied. Only the first 256 columns are looked at.
      for (int i = 0; i <= 255; i++) if (in.getColumnWidth(i) != in.getDefaultColumnWidth() * 256) out.setColumnWidth(i, in.getColumnWidth(i));
      for (CellRangeAddress a : in.getMergedRegions()) out.addMergedRegion(a.copy());
      PaneInformation p = in.getPaneInformation();
      if (p != null && p.isFreezePane()) {
        // from the first frozen row and column, the view's top-left cell (Worksheet.firstFrozenRow/Column), not only the split
        int row = p.getHorizontalSplitPosition() > 0 ? in.getTopRow() : 0, column = p.getVerticalSplitPosition() > 0 ? in.getLeftCol() : 0;
        Worksheet.freeze(out, row, column, row + p.getHorizontalSplitPosition(), column + p.getVerticalSplitPosition());
      }
    }
    // Sheets were created in source order, so the active index points at the same sheet.
    dst.setActiveSheet(src.getActiveSheetIndex());
    return dst;
  }

  /** A fill or font colour's index in dst: an .xlsx RGB (or theme) colour, which has none (POI gives 0, black), takes the .xls palette's nearest. */
  private static short color(org.apache.poi.ss.usermodel.Workbook dst, Color c, short index) {
    // Any other case keeps the given index: .xlsx output, .xls input colours, indexed colours and
    // colours without RGB.
    if (!(dst instanceof HSSFWorkbook) || !(c instanceof XSSFColor) || ((XSSFColor) c).isIndexed() || ((XSSFColor) c).getRGB() == null) return index;
    byte[] v = ((XSSFColor) c).getRGB();
    // The palette's entry nearest the RGB triple gives the index.
    return ((HSSFWorkbook) dst).getCustomPalette().findSimilarColor(v[0], v[1], v[2]).getIndex();
  }
}
