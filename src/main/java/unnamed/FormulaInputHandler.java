// GEN
package unnamed;

public class FormulaInputHandler {
  public FormulaInputHandler(unnamed.Workbook a0) {}
  public FormulaInputHandler() {}
}
