// GEN
package unnamed;

public class FormulaContext {
  public FormulaContext(unnamed.Workbook a0) {}
  public FormulaContext() {}
}
