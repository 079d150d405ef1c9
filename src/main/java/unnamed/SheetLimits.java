package unnamed;

import org.apache.poi.ss.SpreadsheetVersion;

/** A workbook's sheet size (xls 65536 x 256, xlsx 1048576 x 16384) and the column band each sheet takes in a book-wide index. */
public final class SheetLimits {
  private final SpreadsheetVersion version;

  SheetLimits(SpreadsheetVersion version) { this.version = version; }

  public int getMaxRow() { return version.getLastRowIndex(); }

  public int getMaxColumn() { return version.getLastColumnIndex(); }

  public int getColumnStride() { return SpreadsheetVersion.EXCEL2007.getMaxColumns(); }
}
