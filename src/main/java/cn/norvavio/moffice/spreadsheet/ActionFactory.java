package cn.norvavio.moffice.spreadsheet;

/** Makes the toolbar actions of a spreadsheet screen (they live in SpreadsheetActions). */
public class ActionFactory {
  private final Spreadsheet spreadsheet;

  public ActionFactory(Spreadsheet spreadsheet) { this.spreadsheet = spreadsheet; }

  public SpreadsheetActions create() { return new SpreadsheetActions(spreadsheet); }
}
