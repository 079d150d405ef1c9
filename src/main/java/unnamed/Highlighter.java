package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Cells drawn highlighted over the grid (the cells a protection or search marked). */
public class Highlighter {
  public final List<CellRange> highlightedCells = new ArrayList<CellRange>();
}
