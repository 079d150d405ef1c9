// GEN
package unnamed;

public class FormulaCompiler {
  public static unnamed.ParsedToken[] parse(String a0, unnamed.FormulaContext a1, int a2, int a3, Object a4, Object a5) { return null; }
}
