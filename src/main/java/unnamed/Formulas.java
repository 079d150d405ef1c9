package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Moves the relative cell references of a formula text by a number of rows and columns. */
final class Formulas {
  private static final Pattern REF = Pattern.compile("(\\$?)([A-Z]{1,3})(\\$?)(\\d+)");

  private Formulas() { }

  static String shift(Worksheet ws, String formula, int dr, int dc) {
    StringBuffer out = new StringBuffer();
    Matcher m = REF.matcher(formula);
    boolean inString = false, inName = false;
    int last = 0;
    while (m.find()) {
      for (int i = last; i < m.start(); i++) {
        if (formula.charAt(i) == '"' && !inName) inString = !inString;
        if (formula.charAt(i) == '\'' && !inString) inName = !inName; // a quoted sheet name
      }
      last = m.start();
      boolean word = m.start() > 0 && Character.isLetterOrDigit(formula.charAt(m.start() - 1));
      if (inString || inName || word || (m.end() < formula.length() && "(!".indexOf(formula.charAt(m.end())) >= 0)) continue; // a function, or a sheet named like a cell (Q1!A1)
      int col = Ref.column(m.group(2)) + (m.group(1).isEmpty() ? dc : 0);
      int row = Integer.parseInt(m.group(4)) - 1 + (m.group(3).isEmpty() ? dr : 0);
      if (col < 0 || row < 0) continue;
      m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + Refs.columnName(col) + m.group(3) + (row + 1)));
    }
    m.appendTail(out);
    return out.toString();
  }
}
