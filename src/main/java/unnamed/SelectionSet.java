package unnamed;

import org.apache.poi.ss.util.CellRangeAddress;

import java.util.ArrayList;

/** The merged areas of the sheet being drawn, to find the area a cell belongs to. */
public final class SelectionSet {
  private final ArrayList<CellRange2> areas = new ArrayList<CellRange2>();

  public void set(Worksheet ws) {
    areas.clear();
    if (ws == null) return;
    for (CellRangeAddress a : ws.getPoiSheet().getMergedRegions())
      areas.add(new CellRange2(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
  }

  public boolean isEmpty() { return areas.isEmpty(); }

  /** The merged area holding the cell, or null; the same object each time for the same area. */
  public CellRange2 mergeAt(int row, int column) {
    for (CellRange2 a : areas)
      if (row >= a.topLeft.row && row <= a.bottomRight.row && column >= a.topLeft.column && column <= a.bottomRight.column) return a;
    return null;
  }
}
