/*
 * Tracks, per table level, the span of cell indexes a merged region covers, for isInRange to test.
 * The constructor seeds consecutive levels from the given ranges. spreadFrom walks a cell's next
 * and previous chain one level per step. visitNeighbor widens each level's span and calls
 * spreadFrom again for merged cells it newly passes over.
 */
package unnamed;

import unnamed.writer.CellRange;

import java.util.ArrayList;

public final class MergeRangeTracker
{
  DocContext doc;
  LayoutBlock table;
  /**
   * Per-level visited flags; markVisited allocates each level's row on first use.
   */
  private boolean[][] visited;
  /**
   * Lowest and highest cell index covered at each level; levels outside firstIndex..lastIndex are
   * not consulted.
   */
  int[] minIndex;
  int[] maxIndex;
  int firstIndex;
  int lastIndex;

  public MergeRangeTracker(DocContext doc, LayoutBlock table, ArrayList<CellRange> ranges)
  {
    this.doc = doc;
    this.table = table;
    int c = table.size();
    this.visited = new boolean[c][];
    this.minIndex = new int[c];
    this.maxIndex = new int[c];

    // The high 32 bits of the first range's position pick the table node whose index becomes the
    // first level; an empty list fails here.
    this.firstIndex = table.getNodeAt((int)(ranges.get(0).position >>> 32)).getIndex();
    this.lastIndex = (this.firstIndex + ranges.size() - 1);
    for (int i = ranges.size() - 1; i >= 0; i--)
    {
      CellRange range = ranges.get(i);
      // Range i fills level firstIndex + i, so the seeded levels are consecutive.
      this.minIndex[(this.firstIndex + i)] = range.startIndex;
      this.maxIndex[(this.firstIndex + i)] = range.endIndex;
    }
  }

  private void visitNeighbor(int level, CellProps cell)
  {
    markVisited(level, cell);
    int cellIndex = cell.getIndex();
    if (level < this.firstIndex)
    {
      this.firstIndex -= 1;
      this.minIndex[level] = (this.maxIndex[level] = cellIndex);
    }
    else if (level > this.lastIndex)
    {
      this.lastIndex += 1;
      this.minIndex[level] = (this.maxIndex[level] = cellIndex);
    }
    else if (this.minIndex[level] == -1)
    {
      this.minIndex[level] = (this.maxIndex[level] = cellIndex);
    }
    else if (cellIndex < this.minIndex[level])
    {
      // Example: the span starts at 5 and the cell is at 2. Indexes 4 and 3 are scanned, and each
      // merged one spreads further; index 2 itself was already marked on entry.
      LayoutNode layoutNode = cell.getLayout();
      int start = this.minIndex[level] - 1;
      this.minIndex[level] = cellIndex;
      while (start > cellIndex)
      {
        CellProps cellProps = layoutNode.getStartCell(start);
        if (cellProps.isMerged()) {
          spreadFrom(level, cellProps);
        }
        start--;
      }
    }
    else if (cellIndex > this.maxIndex[level])
    {
      LayoutNode layoutNode = cell.getLayout();
      int start = this.maxIndex[level] + 1;
      this.maxIndex[level] = cellIndex;
      while (start < cellIndex)
      {
        CellProps cellProps = layoutNode.getStartCell(start);
        if (cellProps.isMerged()) {
          spreadFrom(level, cellProps);
        }
        start++;
      }
    }
  }

  public final void spreadFrom(int levelDown, CellProps cell)
  {
    // A cell that was already visited stops here, which ends the recursion through visitNeighbor.
    if (markVisited(levelDown, cell)) {
      return;
    }
    CellProps bottom = cell.getNext();
    int levelUp = levelDown + 1;
    while (bottom != null)
    {
      visitNeighbor(levelUp, bottom);
      bottom = bottom.getNext();
      levelUp++;
    }
    bottom = cell.getPrev();
    levelUp = levelDown - 1;
    while (bottom != null)
    {
      visitNeighbor(levelUp, bottom);
      bottom = bottom.getPrev();
      levelUp--;
    }
  }

  boolean markVisited(int i, CellProps cell)
  {
    if (this.visited[i] == null) {
      this.visited[i] = new boolean[cell.getLayout().size()];
    }
    int cellIndex = cell.getIndex();
    boolean visited = this.visited[i][cellIndex];
    this.visited[i][cellIndex] = true;
    return visited;
  }

  boolean isInRange(int level, CellProps cell)
  {
    if ((level < this.firstIndex) || (level > this.lastIndex) || (this.minIndex[level] == -1)) {
      return false;
    }
    int cellIndex = cell.getIndex();
    return (cellIndex >= this.minIndex[level]) && (cellIndex <= this.maxIndex[level]);
  }
}
