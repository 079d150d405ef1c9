package unnamed;

/** The formula bar's tie to the workbook that finished loading; the bar hands it out to who edits that book. */
public class FormulaInputHandler {
  public final Workbook workbook;

  public FormulaInputHandler(Workbook workbook) {
    this.workbook = workbook;
  }
}
