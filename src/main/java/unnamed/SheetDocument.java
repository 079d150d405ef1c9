package unnamed;

/** The sheet a grid pass draws, as the layers ask for it. */
public final class SheetDocument {
  private final Worksheet sheet;
  /** The drawing pass's zoom: pixels per point. */
  float pxPerPoint = 4f / 3f;

  public SheetDocument(Worksheet sheet) { this.sheet = sheet; }

  public Worksheet getWorksheet() { return sheet; }

  public SheetEditor getEditor() { return sheet.getEditor(); }

  public SheetInfo getSheetInfo() { return getEditor().getSheetInfo(); }

  public SheetEditor getSheetEditor() { return getEditor(); }

  private static final ColorPalette PALETTE = new ColorPalette();

  public ColorPalette getPalette() { return PALETTE; }

  public boolean isGridlineVisible() { return sheet.getPoiSheet().isDisplayGridlines(); }

  public boolean isFrozen() { return sheet.isFrozen(); }

  public int getFrozenRowCount() { return sheet.frozenRows(); }

  public int getFrozenColumnCount() { return sheet.frozenColumns(); }

  /** Panes freeze from the sheet's top-left cell. */
  public int getFreezeTopRow() { return 0; }

  public int getFreezeLeftColumn() { return 0; }

  public String getColumnLabel(int column) { return Refs.columnName(column); }

  public String getRowLabel(int row) { return String.valueOf(row + 1); }

  public CellRange2 getSelection() {
    SheetSelection s = sheet.getSelection();
    return new CellRange2(s.startRow, s.startColumn, s.endRow, s.endColumn);
  }
}
