// GEN
package unnamed;

public class FormulaResolver {
  public static java.util.Set<String> getUnresolvedNames(unnamed.ParsedToken[] a0, unnamed.FormulaContext a1) { return null; }
  public static boolean hasUnresolvedNames(unnamed.ParsedToken[] a0, unnamed.FormulaContext a1) { return false; }
}
