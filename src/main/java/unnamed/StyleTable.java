package unnamed;

import org.apache.poi.ss.formula.BaseFormulaEvaluator;
import org.apache.poi.ss.formula.ConditionalFormattingEvaluator;
import org.apache.poi.ss.formula.EvaluationConditionalFormatRule;
import org.apache.poi.ss.usermodel.PatternFormatting;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFColor;

/** The styles of a sheet's cells as a render pass reads them: loaded ranges, conditional fills. */
public final class StyleTable {
  private final Worksheet ws;
  private ConditionalFormattingEvaluator conditions;

  StyleTable(Worksheet ws) { this.ws = ws; }

  /** The whole workbook is in memory: every range's styles are at hand. */
  public boolean covers(CellRange2 range) { return range.topLeft.row >= 0 && range.bottomRight.row < 65536; }

  /** The fill the first matching conditional format with a fill gives the cell, or null. */
  public CellShading getShading(int row, int column) {
    if (ws.getPoiSheet().getSheetConditionalFormatting().getNumConditionalFormattings() == 0) return null;
    try {
      if (conditions == null) {
        org.apache.poi.ss.usermodel.Workbook wb = ws.getBook().poi();
        conditions = new ConditionalFormattingEvaluator(wb, (BaseFormulaEvaluator) wb.getCreationHelper().createFormulaEvaluator());
      }
      for (EvaluationConditionalFormatRule r : conditions.getConditionalFormattingForCell(new CellReference(ws.name(), row, column, false, false))) {
        PatternFormatting p = r.getRule().getPatternFormatting();
        if (p == null) continue;
        org.apache.poi.ss.usermodel.Color c = p.getFillBackgroundColorColor();
        if (c instanceof XSSFColor && ((XSSFColor) c).getARGB() != null) {
          byte[] v = ((XSSFColor) c).getARGB();
          return new CellShading(0xFF000000 | (v[1] & 0xFF) << 16 | (v[2] & 0xFF) << 8 | (v[3] & 0xFF));
        }
        return new CellShading(Palette.argb(p.getFillBackgroundColor()));
      }
    } catch (RuntimeException e) {
      // a rule POI cannot evaluate shades nothing
    }
    return null;
  }
}
