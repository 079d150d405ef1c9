package unnamed;

/** The sheet a grid pass draws, as the layers ask for it. */
public final class SheetDocument {
  private final Worksheet sheet;

  public SheetDocument(Worksheet sheet) { this.sheet = sheet; }

  public Worksheet getWorksheet() { return sheet; }

  public SheetEditor getEditor() { return sheet.getEditor(); }

  public SheetInfo getSheetInfo() { return getEditor().getSheetInfo(); }
}
