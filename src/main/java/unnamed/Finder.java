package unnamed;

import java.util.regex.Pattern;

/**
 * Finds the next cell after (query.row, query.col) whose shown text (or formula, or comment) matches the
 * query's wildcard pattern, walking row by row (or column by column) to the sheet's last cell.
 */
public class Finder {
  private final Worksheet sheet;

  public Finder(Worksheet sheet) { this.sheet = sheet; }

  static Pattern compile(String pattern, boolean matchCase, boolean whole) {
    StringBuilder b = new StringBuilder();
    for (char ch : pattern.toCharArray()) {
      if (ch == '?') b.append('.');
      else if (ch == '*') b.append(".*");
      else b.append(Pattern.quote(String.valueOf(ch)));
    }
    String re = whole ? b.toString() : ".*" + b + ".*";
    return Pattern.compile(re, (matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE) | Pattern.DOTALL);
  }

  /** The text of the cell's comment, or null. */
  static String noteText(Worksheet ws, int r, int c) {
    org.apache.poi.ss.usermodel.Comment n = ws.getPoiSheet().getCellComment(new org.apache.poi.ss.util.CellAddress(r, c));
    return n == null || n.getString() == null ? null : n.getString().getString();
  }

  boolean matches(CellQuery q, Pattern p, int r, int c) {
    if (q.searchComments) {
      String n = noteText(sheet, r, c);
      return n != null && p.matcher(n).matches();
    }
    if (q.searchValues || q.scope == CellQuery.Scope.VALUES) {
      String t = sheet.getCellText(r, c);
      if (t != null && t.length() > 0 && p.matcher(t).matches()) return true;
    }
    if (q.searchFormulas || q.scope == CellQuery.Scope.FORMULAS) {
      String f = sheet.getFormula(r, c);
      if (f != null && p.matcher("=" + f).matches()) return true;
    }
    return false;
  }

  public CellMatch find(CellQuery q, CellRange after) {
    if (q.pattern == null || q.pattern.length() == 0) return new CellMatch(0, 0, true);
    Pattern p = compile(q.pattern, q.matchCase, q.wholeCell);
    int lastRow = sheet.getLastRow(), lastCol = sheet.getLastColumn();
    // Walk the cells in order after (q.row, q.col); a column of -1 starts before the first cell.
    if (q.byRows) {
      int r = Math.max(0, q.row), c = q.col + 1;
      for (; r <= lastRow; r++, c = 0)
        for (c = Math.max(0, c); c <= lastCol; c++) if (matches(q, p, r, c)) return new CellMatch(r, c, false);
    } else {
      int c = Math.max(0, q.col), r = q.col < 0 ? 0 : q.row + 1;
      for (; c <= lastCol; c++, r = 0)
        for (; r <= lastRow; r++) if (matches(q, p, r, c)) return new CellMatch(r, c, false);
    }
    return new CellMatch(lastRow, lastCol, true);
  }
}
