// GEN
package unnamed;

public class FormulaParser {
  public static boolean isProtectedFormula(boolean a0) { return false; }
  public static java.util.List<unnamed.FormulaToken> tokenize(String a0) { return null; }
}
