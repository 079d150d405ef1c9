package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Lexical help for the formula bar. */
public class FormulaParser {
  private static final Pattern REF = Pattern.compile("\\$?([A-Za-z]{1,3})\\$?(\\d+)(?::\\$?([A-Za-z]{1,3})\\$?(\\d+))?");

  /** An array formula ("{=...}") cannot be edited cell by cell. */
  public static boolean isProtectedFormula(String text) {
    return text != null && text.startsWith("{=") && text.endsWith("}");
  }

  /**
   * The cell and range references of a formula text, outside string literals, with their offsets
   * (a sheet prefix such as Sheet2! stays in front of the token; callers look back for it).
   */
  public static List<FormulaToken> tokenize(String text) {
    List<FormulaToken> out = new ArrayList<FormulaToken>();
    Matcher m = REF.matcher(text);
    while (m.find()) {
      int s = m.start();
      if (s > 0 && (Character.isLetterOrDigit(text.charAt(s - 1)) || text.charAt(s - 1) == '_')) continue;
      if (m.end() < text.length() && (Character.isLetterOrDigit(text.charAt(m.end())) || text.charAt(m.end()) == '(')) continue;
      if (insideString(text, s)) continue;
      FormulaToken t = new FormulaToken();
      t.offset = s;
      t.length = m.end() - s;
      t.ref = Ref.area(m);
      out.add(t);
    }
    return out;
  }

  private static boolean insideString(String text, int pos) {
    boolean in = false;
    for (int i = 0; i < pos; i++) if (text.charAt(i) == '"') in = !in;
    return in;
  }
}
