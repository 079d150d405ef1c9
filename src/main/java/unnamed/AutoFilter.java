/*
 * Keeps one filter object per Worksheet in a static map, built by of() from the auto filter stored
 * in an XSSF or HSSF sheet, or by set(). Criteria are keyed by column index relative to the
 * range's first column. Each mutator replaces one column's criterion and then calls apply(), which
 * walks the data rows below the header row and sets each row's zero-height flag from isRowShown.
 * remove() deletes the sheet's stored filter, clears the criteria and reapplies, so every data row
 * is shown again.
 */
package unnamed;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The auto filter of a sheet: a header row over a block of data rows. Each column may hold one
 * criterion (a set of shown values, a top/bottom 10 rule or up to two conditions); a data row is
 * shown when every column's criterion accepts it, and hidden otherwise (POI row zero-height).
 */
public class AutoFilter {
  public static enum Conjunction { AND, OR }
  public static enum Operator { NONE, EQUAL, NOT_EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL }
  public static enum Top10Type { TOP_10_ITEM, TOP_10_PERCENT, BOTTOM_10_ITEM, BOTTOM_10_PERCENT }

  /**
   * Looked up by Worksheet key; of() reads the POI sheet only when no entry exists yet.
   */
  private static final Map<Worksheet, AutoFilter> FILTERS = new HashMap<Worksheet, AutoFilter>();

  private final Worksheet ws;
  private final CellRange range;
  /**
   * The key is the column index counted from range.startColumn, not the sheet column; a new
   * criterion for a column replaces the old one.
   */
  private final Map<Integer, Criterion> criteria = new HashMap<Integer, Criterion>();

  private interface Criterion { boolean accepts(int row); }

  private AutoFilter(Worksheet ws, CellRange range) { this.ws = ws; this.range = range; }

  /**
   * Returns null when the sheet has no stored auto filter or is neither XSSF nor HSSF; a filter
   * built here starts with no criteria.
   */
  static AutoFilter of(Worksheet ws) {
    AutoFilter f = FILTERS.get(ws);
    if (f == null && ws.sheet instanceof org.apache.poi.xssf.usermodel.XSSFSheet) {
      org.apache.poi.xssf.usermodel.XSSFSheet x = (org.apache.poi.xssf.usermodel.XSSFSheet) ws.sheet;
      if (x.getCTWorksheet().isSetAutoFilter()) {
        // The ref string is parsed to zero-based bounds: A1:D20 gives rows 0 to 19 and columns 0
        // to 3.
        CellRangeAddress a = CellRangeAddress.valueOf(x.getCTWorksheet().getAutoFilter().getRef());
        f = new AutoFilter(ws, new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
        FILTERS.put(ws, f);
      }
    } else if (f == null && ws.sheet instanceof org.apache.poi.hssf.usermodel.HSSFSheet) {
      // the _FilterDatabase name and AUTOFILTERINFO record that HSSFSheet.setAutoFilter writes
      org.apache.poi.hssf.usermodel.HSSFSheet h = (org.apache.poi.hssf.usermodel.HSSFSheet) ws.sheet;
      org.apache.poi.hssf.record.NameRecord n = filterName(h);
      if (n != null && h.getSheet().findFirstRecordBySid(org.apache.poi.hssf.record.AutoFilterInfoRecord.sid) != null) {
        // Takes the range from the name definition's first token, read as an area reference.
        org.apache.poi.ss.formula.ptg.AreaPtgBase a = (org.apache.poi.ss.formula.ptg.AreaPtgBase) n.getNameDefinition()[0];
        f = new AutoFilter(ws, new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
        FILTERS.put(ws, f);
      }
    }
    return f;
  }

  /** The sheet's _FilterDatabase name, which HSSFSheet.setAutoFilter writes; null when it has none. */
  private static org.apache.poi.hssf.record.NameRecord filterName(org.apache.poi.hssf.usermodel.HSSFSheet h) {
    // Built-in names are looked up by sheet number counted from 1, hence the + 1 on the zero-based
    // sheet index.
    return h.getWorkbook().getInternalWorkbook().getSpecificBuiltinRecord(org.apache.poi.hssf.record.NameRecord.BUILTIN_FILTER_DB, h.getWorkbook().getSheetIndex(h) + 1);
  }

  static void set(Worksheet ws, CellRange range) {
    ws.sheet.setAutoFilter(new CellRangeAddress(range.startRow, range.endRow, range.startColumn, range.endColumn));
    FILTERS.put(ws, new AutoFilter(ws, range));
  }

  static void remove(Worksheet ws) {
    if (ws.sheet instanceof org.apache.poi.xssf.usermodel.XSSFSheet) {
      org.apache.poi.xssf.usermodel.XSSFSheet x = (org.apache.poi.xssf.usermodel.XSSFSheet) ws.sheet;
      if (x.getCTWorksheet().isSetAutoFilter()) x.getCTWorksheet().unsetAutoFilter();
    } else if (ws.sheet instanceof org.apache.poi.hssf.usermodel.HSSFSheet) {
      // HSSFSheet.setAutoFilter wrote the _FilterDatabase name, an AUTOFILTERINFO record and a drop-down per column
      org.apache.poi.hssf.usermodel.HSSFSheet h = (org.apache.poi.hssf.usermodel.HSSFSheet) ws.sheet;
      org.apache.poi.hssf.model.InternalWorkbook iw = h.getWorkbook().getInternalWorkbook();
      org.apache.poi.hssf.record.NameRecord n = filterName(h);
      // Iterates over a copy because removeName changes the name list; once a match is removed n
      // becomes null, which stops further matches and skips the record scan below.
      for (org.apache.poi.hssf.usermodel.HSSFName read : new java.util.ArrayList<>(h.getWorkbook().getAllNames())) // a name read from the file
        if (n != null && read.getSheetIndex() == h.getWorkbook().getSheetIndex(h) && read.getNameName().equals(n.getNameText())) { h.getWorkbook().removeName(read); n = null; }
      // Runs only when no HSSFName matched: removes the NameRecord by identity from the internal
      // workbook's name table.
      for (int i = 0; n != null && i < iw.getNumNames(); i++) if (iw.getNameRecord(i) == n) { iw.removeName(i); n = null; }
      h.getSheet().getRecords().removeIf(r -> r instanceof org.apache.poi.hssf.record.AutoFilterInfoRecord);
      org.apache.poi.hssf.usermodel.HSSFPatriarch p = h.getDrawingPatriarch();
      // Each HSSFCombobox shape is removed as a column drop-down; the children are copied first
      // because removeShape changes the list.
      if (p != null) for (org.apache.poi.hssf.usermodel.HSSFShape d : new java.util.ArrayList<>(p.getChildren())) if (d instanceof org.apache.poi.hssf.usermodel.HSSFCombobox) p.removeShape(d);
    }
    // Clearing the criteria before apply() makes every row pass isRowShown, so each data row gets
    // its zero height turned off.
    AutoFilter f = FILTERS.remove(ws);
    if (f != null) { f.criteria.clear(); f.apply(); }
    FILTERS.remove(ws);
  }

  public CellRange getRange() { return range; }

  /** The sheet column has a criterion (its header shows the filtered icon). */
  public boolean isColumnFiltered(int column) { return criteria.containsKey(column - range.startColumn); }

  private int column(int columnIndex) { return range.startColumn + columnIndex; }

  private String text(int row, int columnIndex) { return ws.getCellText(row, column(columnIndex)); }

  /** The distinct shown texts of the column's data rows, in first-seen order ("" for blanks). */
  public String[] getColumnValues(int columnIndex) {
    Set<String> s = new LinkedHashSet<String>();
    // Starts at startRow + 1 because the range's first row is the header; the LinkedHashSet drops
    // repeats but keeps first-seen order, so texts a, b, a give [a, b].
    for (int r = range.startRow + 1; r <= range.endRow; r++) s.add(text(r, columnIndex));
    return s.toArray(new String[0]);
  }

  /** Shows all (true) or no (false) values of the column. */
  public void selectAll(final boolean all, int columnIndex) {
    // false stores a criterion that rejects every row; it is not a ValueSet, so a later
    // filterByValue starts from an empty set.
    if (all) criteria.remove(columnIndex);
    else criteria.put(columnIndex, new Criterion() { public boolean accepts(int row) { return false; } });
    apply();
  }

  /** Adds one value to the column's shown set (after selectAll(false) it is the only one). */
  public void filterByValue(final int columnIndex, final String value) {
    final Set<String> shown = new LinkedHashSet<String>();
    Criterion old = criteria.get(columnIndex);
    // Earlier values are kept only from a ValueSet; any other criterion (top 10, custom,
    // reject-all) is replaced by a set holding this value alone.
    if (old instanceof ValueSet) shown.addAll(((ValueSet) old).values);
    shown.add(value);
    criteria.put(columnIndex, new ValueSet(shown, columnIndex));
    apply();
  }

  private final class ValueSet implements Criterion {
    final Set<String> values;
    final int col;
    ValueSet(Set<String> values, int col) { this.values = values; this.col = col; }
    /**
     * Compares the cell's text from getCellText exactly and case-sensitively, not its numeric
     * value.
     */
    public boolean accepts(int row) { return values.contains(text(row, col)); }
  }

  public void clearFilter(int columnIndex) { criteria.remove(columnIndex); apply(); }

  /** Keeps the top or bottom n items (or n percent of the items) of a number column. */
  public void applyTop10(final int columnIndex, Top10Type type, int n) {
    List<Double> nums = new ArrayList<Double>();
    for (int r = range.startRow + 1; r <= range.endRow; r++) {
      // Cells for which getNumber gives NaN are left out of the ranking.
      double v = ws.getNumber(r, column(columnIndex));
      if (!Double.isNaN(v)) nums.add(v);
    }
    java.util.Collections.sort(nums);
    boolean top = type == Top10Type.TOP_10_ITEM || type == Top10Type.TOP_10_PERCENT;
    boolean percent = type == Top10Type.TOP_10_PERCENT || type == Top10Type.BOTTOM_10_PERCENT;
    // Percent counts round up: 10 percent of 25 numbers is ceil(2.5) = 3; the count is then
    // clamped to 0..size, so top 10 items of 6 numbers keeps all 6.
    int count = percent ? (int) Math.ceil(nums.size() * n / 100.0) : n;
    count = Math.max(0, Math.min(count, nums.size()));
    // bound is the count-th largest (top) or smallest (bottom) number: sorted [1,2,3,5,8] with top
    // 2 gives nums.get(3) = 5, keeping rows >= 5, ties included; NaN when count is 0, which
    // rejects every row.
    final double bound = count == 0 ? Double.NaN : top ? nums.get(nums.size() - count) : nums.get(count - 1);
    final boolean keepTop = top;
    criteria.put(columnIndex, new Criterion() {
      public boolean accepts(int row) {
        double v = ws.getNumber(row, column(columnIndex));
        if (Double.isNaN(v) || Double.isNaN(bound)) return false;
        return keepTop ? v >= bound : v <= bound;
      }
    });
    apply();
  }

  /** One or two conditions joined by AND or OR; Operator.NONE leaves the second out. */
  public void applyCustomFilter(final int columnIndex, final Operator op1, final String value1,
      final Conjunction conj, final Operator op2, final String value2) {
    criteria.put(columnIndex, new Criterion() {
      public boolean accepts(int row) {
        boolean a = test(row, columnIndex, op1, value1);
        // With op2 NONE the second test is skipped and value2 is never read.
        if (op2 == Operator.NONE) return a;
        boolean b = test(row, columnIndex, op2, value2);
        return conj == Conjunction.AND ? a && b : a || b;
      }
    });
    apply();
  }

  private boolean test(int row, int columnIndex, Operator op, String value) {
    String t = text(row, columnIndex);
    double num = ws.getNumber(row, column(columnIndex));
    int cmp;
    try {
      double v = Double.parseDouble(value);
      // A value that parses as a number compares numerically against a number cell and as
      // case-insensitive text against a cell without one; a non-number value compares as text,
      // null as empty.
      cmp = Double.isNaN(num) ? t.compareToIgnoreCase(value) : Double.compare(num, v);
    } catch (NumberFormatException e) {
      cmp = t.compareToIgnoreCase(value == null ? "" : value);
    }
    switch (op) {
      // A value holding * or ? is matched as a wildcard pattern against the whole text through
      // Finder.compile instead of by cmp.
      case EQUAL: return value.contains("*") || value.contains("?") ? Finder.compile(value, false, true).matcher(t).matches() : cmp == 0;
      case NOT_EQUAL: return cmp != 0;
      case GREATER: return cmp > 0;
      case GREATER_OR_EQUAL: return cmp >= 0;
      case LESS: return cmp < 0;
      case LESS_OR_EQUAL: return cmp <= 0;
      // NONE accepts every row.
      default: return true;
    }
  }

  public boolean isRowShown(int row) {
    // A row is shown only if every column's criterion accepts it; with no criteria every row is
    // shown.
    for (Criterion c : criteria.values()) if (!c.accepts(row)) return false;
    return true;
  }

  private void apply() {
    for (int r = range.startRow + 1; r <= range.endRow; r++) {
      Row row = ws.sheet.getRow(r);
      // A missing POI row is created so its hidden flag can be set.
      if (row == null) row = ws.sheet.createRow(r);
      row.setZeroHeight(!isRowShown(r));
    }
    ws.setModified(true);
  }
}
