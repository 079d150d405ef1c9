package unnamed;

import org.apache.poi.ss.usermodel.Row;

/** What the grid geometry (GridLayout) reads of a sheet: sizes in file units, hidden lines, frozen panes. */
public class SheetModel {
  private final Worksheet sheet;

  public SheetModel(Worksheet sheet) { this.sheet = sheet; }

  /** Holds the width of one character of the cell font, the unit column widths are counted in. */
  public static final class TextMeasurer {
    private float unitSize = 7f;

    public void setUnitSize(float unitSize) { this.unitSize = unitSize; }

    public float getUnitSize() { return unitSize; }
  }

  private final TextMeasurer textMeasurer = new TextMeasurer();

  public TextMeasurer getTextMeasurer() { return textMeasurer; }

  public Worksheet getSheet() { return sheet; }
  public Worksheet getActiveSheet() { return sheet; }
  public int getRowCount() { return Math.max(sheet.getLastRow() + 1, 1); }
  public int getColumnCount() { return Math.max(sheet.getLastColumn() + 1, 1); }
  public int getColumnWidth(int c) { return sheet.sheet.getColumnWidth(c); }
  public int getDefaultRowHeight() { return sheet.sheet.getDefaultRowHeight(); }
  public int getRowHeight(int r) {
    Row row = sheet.sheet.getRow(r);
    return row == null ? sheet.sheet.getDefaultRowHeight() : row.getHeight();
  }
  public boolean isRowHidden(int r) {
    Row row = sheet.sheet.getRow(r);
    return row != null && row.getZeroHeight();
  }
  public boolean isColumnHidden(int c) { return sheet.sheet.isColumnHidden(c); }
  /** No block of rows is skipped when measuring: every row is measured from the file. */
  public int getHiddenStartRow() { return 0; }
  public int getHiddenEndRow() { return 65535; }
  public boolean isFiltered() { return AutoFilter.of(sheet) != null; }
  public boolean isFreezeEnabled() { return sheet.isFrozen(); }
  public boolean hasFrozenPanes() { return sheet.isFrozen(); }
  public boolean isFrozen() { return sheet.isFrozen(); }
  public int getFrozenRowCount() { return sheet.frozenRows(); }
  public int getFrozenColumnCount() { return sheet.frozenColumns(); }
  public int getFirstFrozenRow() { return sheet.firstFrozenRow(); }
  public int getFirstFrozenColumn() { return sheet.firstFrozenColumn(); }
  public boolean isHeaderShown() { return sheet.hasHeaders(); }
  public SnapshotSource getSnapshotSource() { return new SnapshotSource(); }

  /** The last picture the grid rendered of the sheet. */
  public static class SnapshotSource {
    public android.graphics.Bitmap getBitmap() {
      cn.norvavio.moffice.spreadsheet.view.GridSurfaceView g = cn.norvavio.moffice.spreadsheet.SpreadsheetState.gridView;
      return g == null ? null : g.captureBitmap(Math.max(1, g.getWidth()), Math.max(1, g.getHeight()));
    }
  }
}
