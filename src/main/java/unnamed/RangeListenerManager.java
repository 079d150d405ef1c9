/*
 * Tracks listeners registered on sheet cell ranges and keeps each range in step with structural
 * edits. Every registration becomes a ListenerEntry stored in one shared RangeIndex. Its key is a
 * range whose columns are offset per sheet, so all sheets share one coordinate space. The insert,
 * delete and move methods look up affected entries, take each out of the index, rewrite its range,
 * mark it with a ChangeKind and put it back, or queue it in removed when its range is gone.
 * dispatchPending then delivers the marked callbacks and the removals, unless suspend has been
 * called more times than resume.
 */
package unnamed;

import java.util.ArrayList;

public class RangeListenerManager
{
  // Maps a sheet range into the shared index, where each sheet occupies its own band of columns.
  private static CellRange2 toIndexRange(int sheetIndex, CellRange2 range, SheetLimits sheetlimits)
  {
    // Only columns are offset, by stride times sheet index; with a stride of 100, column 3 on
    // sheet 2 becomes column 203 while rows stay as they are. Every lookup, add and remove must
    // use this mapping so the keys match.
    return new CellRange2(range.start.row, range.start.column + sheetlimits.getColumnStride() * sheetIndex, range.end.row, range.end.column + sheetlimits.getColumnStride() * sheetIndex);
  }

  // Delivers pending change and removal notifications unless notifications are suspended.
  private void dispatchPending()
  {
    if (suspendCount != 0)
    {
      return;
    }
    ArrayList<ListenerEntry> found = new ArrayList<>();
    // The query spans the whole index, so it reaches entries on every sheet; entries whose change
    // is NONE fall to the default branch and are only reset.
    index.query(new CellRange2(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE), found);
    int count = found.size();
    int j;
    for (j = 0; j < count; j++)
    {
      ListenerEntry entry = found.get(j);
      switch (entry.getChange())
      {
        case CONTENT: 
          entry.getListener().onContentChanged();
          break;

        case MOVEMENT: 
          entry.getListener().onMoved(entry.getSheet(), entry.getRange());
          break;

        default:
          break;
      }
      // Resetting to NONE means each mark is delivered once, and a later edit can set a new one.
      entry.setChange(ChangeKind.NONE);
    }

    // Removed entries are no longer in the index, so they are reached only through this list;
    // onRemoved runs after all change and move callbacks.
    count = removed.size();
    for (j = 0; j < count; j++)
    {
      removed.get(j).getListener().onRemoved();
    }

    // Clearing keeps a later dispatch from calling onRemoved again for the same entries.
    removed.clear();
  }

  public final synchronized void insertRows(SheetEditor sheet, CellRange2 range)
  {
    SheetLimits sheetlimits = sheet.getBook().getLimits();
    int sheetIndex = sheet.getSheetIndex();
    // The search area runs from the first inserted row to the last sheet row across the inserted
    // columns, since only ranges at or below the insertion point can shift or grow.
    CellRange2 searchArea = new CellRange2(range.start.row, range.start.column, sheetlimits.getMaxRow(), range.end.column);
    ArrayList<ListenerEntry> found = new ArrayList<>();
    index.query(toIndexRange(sheetIndex, searchArea, sheetlimits), found);
    int count = found.size();
    for (int j = 0; j < count; j++)
    {
      ListenerEntry entry = found.get(j);
      // Only entries lying wholly within the inserted column span are moved or grown; an entry
      // that sticks out sideways keeps its range and is just marked CONTENT.
      if (entry.getRange().start.column >= range.start.column && entry.getRange().end.column <= range.end.column)
      {
        // The entry is taken out under its old key before its range changes and re-added under the
        // new key below, so the index key always matches the current range.
        index.remove(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
        if (entry.getRange().start.row >= range.start.row)
        {
          CellRange2 moved = new CellRange2(entry.getRange());
          // Example: inserting a block of height 3 at row 5 moves an entry at rows 10 to 12 down
          // to 13 to 15; an end pushed past the last row is clamped, and an entry whose start is
          // pushed past it is dropped.
          int shift = range.height();
          moved.start.row += shift;
          moved.end.row += shift;
          if (moved.start.row <= sheetlimits.getMaxRow())
          {
            if (moved.end.row > sheetlimits.getMaxRow())
            {
              moved.end.row = sheetlimits.getMaxRow();
            }
            entry.setLocation(entry.getSheet(), moved);
            entry.setChange(ChangeKind.MOVEMENT);
          }
          else
          {
            // A dropped entry loses its sheet and range and skips the re-add below; its listener
            // gets onRemoved at dispatch.
            entry.setLocation(null, null);
            removed.add(entry);
            continue;
          }
        }
        else
        {
          assert (entry.getRange().start.row < range.start.row && entry.getRange().end.row >= range.start.row);
          // An entry that starts above the insertion row but reaches into it keeps its start and
          // grows by the inserted height, clamped to the last row.
          CellRange2 grown = new CellRange2(entry.getRange());
          grown.end.row += range.height();
          if (grown.end.row > sheetlimits.getMaxRow())
          {
            grown.end.row = sheetlimits.getMaxRow();
          }
          entry.setLocation(entry.getSheet(), grown);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        index.add(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
      }
      else
      if (entry.getChange() == ChangeKind.NONE)
      {
        // An overlapping entry outside the column span gets CONTENT only if it is still unmarked,
        // so an earlier MOVEMENT is not downgraded.
        entry.setChange(ChangeKind.CONTENT);
      }
    }

    dispatchPending();
  }

  public final synchronized void insertColumns(SheetEditor sheet, CellRange2 range)
  {
    SheetLimits sheetlimits = sheet.getBook().getLimits();
    int sheetIndex = sheet.getSheetIndex();
    // Same scheme as insertRows with rows and columns swapped: the search runs right to the last
    // column across the inserted rows, and entries wholly within that row span shift right or grow
    // by range.width().
    CellRange2 searchArea = new CellRange2(range.start.row, range.start.column, range.end.row, sheetlimits.getMaxColumn());
    ArrayList<ListenerEntry> found = new ArrayList<>();
    index.query(toIndexRange(sheetIndex, searchArea, sheetlimits), found);
    int count = found.size();
    for (int j = 0; j < count; j++)
    {
      ListenerEntry entry = found.get(j);
      if (entry.getRange().start.row >= range.start.row && entry.getRange().end.row <= range.end.row)
      {
        index.remove(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
        if (entry.getRange().start.column >= range.start.column)
        {
          CellRange2 moved = new CellRange2(entry.getRange());
          int shift = range.width();
          moved.start.column += shift;
          moved.end.column += shift;
          if (moved.start.column <= sheetlimits.getMaxColumn())
          {
            if (moved.end.column > sheetlimits.getMaxColumn())
            {
              moved.end.column = sheetlimits.getMaxColumn();
            }
            entry.setLocation(entry.getSheet(), moved);
            entry.setChange(ChangeKind.MOVEMENT);
          }
          else
          {
            entry.setLocation(null, null);
            removed.add(entry);
            continue;
          }
        }
        else
        {
          assert (entry.getRange().start.column < range.start.column && entry.getRange().end.column >= range.start.column);
          CellRange2 grown = new CellRange2(entry.getRange());
          grown.end.column += range.width();
          if (grown.end.column > sheetlimits.getMaxColumn())
          {
            grown.end.column = sheetlimits.getMaxColumn();
          }
          entry.setLocation(entry.getSheet(), grown);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        index.add(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
      }
      else
      if (entry.getChange() == ChangeKind.NONE)
      {
        entry.setChange(ChangeKind.CONTENT);
      }
    }

    dispatchPending();
  }

  public final synchronized void deleteRows(SheetEditor sheet, CellRange2 range)
  {
    SheetLimits sheetlimits = sheet.getBook().getLimits();
    int sheetIndex = sheet.getSheetIndex();
    // Only ranges reaching the deleted rows or lying below them are looked up, within the deleted
    // column span.
    CellRange2 searchArea = new CellRange2(range.start.row, range.start.column, sheetlimits.getMaxRow(), range.end.column);
    ArrayList<ListenerEntry> found = new ArrayList<>();
    index.query(toIndexRange(sheetIndex, searchArea, sheetlimits), found);
    int count = found.size();
    for (int j = 0; j < count; j++)
    {
      ListenerEntry entry = found.get(j);
      if (entry.getRange().start.column >= range.start.column && entry.getRange().end.column <= range.end.column)
      {
        index.remove(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
        // Five cases follow, shown for deleting rows 5 to 7 with height 3; here, an entry wholly
        // below moves up, so 10 to 12 becomes 7 to 9.
        if (entry.getRange().start.row > range.end.row)
        {
          CellRange2 moved = new CellRange2(entry.getRange());
          int shift = range.height();
          moved.start.row -= shift;
          moved.end.row -= shift;
          entry.setLocation(entry.getSheet(), moved);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        else
        if (entry.getRange().start.row >= range.start.row && entry.getRange().start.row <= range.end.row && entry.getRange().end.row > range.end.row)
        {
          // Starting inside the deleted rows and ending below them, the deleted head is cut off
          // and the rest moves up: 6 to 10 becomes 5 to 7, as start is 7+1-3 = 5 and end is 10-3.
          int shift = range.height();
          CellRange2 trimmed = new CellRange2(entry.getRange());
          trimmed.start.row = range.end.row + 1 - shift;
          trimmed.end.row -= shift;
          entry.setLocation(entry.getSheet(), trimmed);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        else
        if (entry.getRange().start.row >= range.start.row && entry.getRange().end.row <= range.end.row)
        {
          // Lying wholly inside the deleted rows, as 5 to 6, the entry is dropped.
          entry.setLocation(null, null);
          removed.add(entry);
          continue;
        }
        else
        if (entry.getRange().start.row < range.start.row && entry.getRange().end.row <= range.end.row)
        {
          // Starting above and ending inside, as 2 to 6, the entry is cut back to end just before
          // the deleted rows, giving 2 to 4.
          assert (entry.getRange().end.row >= range.start.row);
          CellRange2 cut = new CellRange2(entry.getRange());
          cut.end.row = range.start.row - 1;
          entry.setLocation(entry.getSheet(), cut);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        else
        {
          assert (entry.getRange().start.row < range.start.row && entry.getRange().end.row > range.end.row);
          // Spanning the whole deleted block, as 2 to 10, the entry keeps its start and shrinks by
          // the height, giving 2 to 7.
          CellRange2 shrunk = new CellRange2(entry.getRange());
          shrunk.end.row -= range.height();
          entry.setLocation(entry.getSheet(), shrunk);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        index.add(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
      }
      else
      if (entry.getChange() == ChangeKind.NONE)
      {
        entry.setChange(ChangeKind.CONTENT);
      }
    }

    dispatchPending();
  }

  public final synchronized void deleteColumns(SheetEditor sheet, CellRange2 range)
  {
    SheetLimits sheetlimits = sheet.getBook().getLimits();
    int sheetIndex = sheet.getSheetIndex();
    // Column counterpart of deleteRows: the same five cases, using columns, range.width() and
    // entries wholly within the deleted row span.
    CellRange2 searchArea = new CellRange2(range.start.row, range.start.column, range.end.row, sheetlimits.getMaxColumn());
    ArrayList<ListenerEntry> found = new ArrayList<>();
    index.query(toIndexRange(sheetIndex, searchArea, sheetlimits), found);
    int count = found.size();
    for (int j = 0; j < count; j++)
    {
      ListenerEntry entry = found.get(j);
      if (entry.getRange().start.row >= range.start.row && entry.getRange().end.row <= range.end.row)
      {
        index.remove(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
        if (entry.getRange().start.column > range.end.column)
        {
          CellRange2 moved = new CellRange2(entry.getRange());
          int shift = range.width();
          moved.start.column -= shift;
          moved.end.column -= shift;
          entry.setLocation(entry.getSheet(), moved);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        else
        if (entry.getRange().start.column >= range.start.column && entry.getRange().start.column <= range.end.column && entry.getRange().end.column > range.end.column)
        {
          int shift = range.width();
          CellRange2 trimmed = new CellRange2(entry.getRange());
          trimmed.start.column = range.end.column + 1 - shift;
          trimmed.end.column -= shift;
          entry.setLocation(entry.getSheet(), trimmed);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        else
        if (entry.getRange().start.column >= range.start.column && entry.getRange().end.column <= range.end.column)
        {
          entry.setLocation(null, null);
          removed.add(entry);
          continue;
        }
        else
        if (entry.getRange().start.column < range.start.column && entry.getRange().end.column <= range.end.column)
        {
          assert (entry.getRange().end.column >= range.start.column);
          CellRange2 cut = new CellRange2(entry.getRange());
          cut.end.column = range.start.column - 1;
          entry.setLocation(entry.getSheet(), cut);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        else
        {
          assert (entry.getRange().start.column < range.start.column && entry.getRange().end.column > range.end.column);
          CellRange2 shrunk = new CellRange2(entry.getRange());
          shrunk.end.column -= range.width();
          entry.setLocation(entry.getSheet(), shrunk);
          entry.setChange(ChangeKind.MOVEMENT);
        }
        index.add(toIndexRange(sheetIndex, entry.getRange(), sheetlimits), entry);
      }
      else
      if (entry.getChange() == ChangeKind.NONE)
      {
        entry.setChange(ChangeKind.CONTENT);
      }
    }

    dispatchPending();
  }

  /**
   * Not synchronized itself; the method it delegates to is.
   */
  public final void refresh(SheetEditor sheet, CellRange2 range)
  {
    notifyContentChanged(sheet, range);
  }

  /**
   * Unlike the other editing methods it does not call dispatchPending, so the marks and removals
   * it sets are delivered by the next call that does, such as resume or notifyContentChanged.
   */
  public final synchronized void moveRange(SheetEditor sheet, CellRange2 range, SheetEditor targetSheet, CellPosition target)
  {
    // Limits come from the source sheet's book and are applied to the target sheet as well.
    SheetLimits sheetlimits = sheet.getBook().getLimits();
    // The shift is the offset from the source's top-left corner to target; moving a block that
    // starts at row 2 to row 10 gives rowShift 8.
    int rowShift = target.row - range.start.row;
    int columnShift = target.column - range.start.column;
    ArrayList<ListenerEntry> found = new ArrayList<>();
    // The target area is the source's size placed at target; entries already there are marked
    // CONTENT before anything moves.
    CellRange2 targetArea = new CellRange2(target.row, target.column, target.row + range.height() - 1, target.column + range.width() - 1);
    index.query(toIndexRange(targetSheet.getSheetIndex(), targetArea, sheetlimits), found);
    int count = found.size();
    int k;
    for (k = 0; k < count; k++)
    {
      ListenerEntry entry = found.get(k);
      if (entry.getChange() == ChangeKind.NONE)
      {
        entry.setChange(ChangeKind.CONTENT);
      }
    }

    found.clear();
    index.query(toIndexRange(sheet.getSheetIndex(), range, sheetlimits), found);
    count = found.size();
    for (k = 0; k < count; k++)
    {
      ListenerEntry entry = found.get(k);
      // Entries only partly inside the source range stay put and get CONTENT; only entries wholly
      // contained travel with the block.
      if (!range.contains(entry.getRange()))
      {
        if (entry.getChange() == ChangeKind.NONE)
        {
          entry.setChange(ChangeKind.CONTENT);
        }
      }
      else
      {
        index.remove(toIndexRange(sheet.getSheetIndex(), entry.getRange(), sheetlimits), entry);
        CellRange2 moved = new CellRange2(entry.getRange());
        moved.start.row += rowShift;
        moved.start.column += columnShift;
        moved.end.row += rowShift;
        moved.end.column += columnShift;
        // An entry whose start lands past the sheet limits is dropped; otherwise only its end is
        // clamped.
        if (moved.start.row <= sheetlimits.getMaxRow() && moved.start.column <= sheetlimits.getMaxColumn())
        {
          if (moved.end.row > sheetlimits.getMaxRow())
          {
            moved.end.row = sheetlimits.getMaxRow();
          }
          if (moved.end.column > sheetlimits.getMaxColumn())
          {
            moved.end.column = sheetlimits.getMaxColumn();
          }
          // A moved entry can change sheet: both its location and its new index key use
          // targetSheet.
          entry.setLocation(targetSheet, moved);
          entry.setChange(ChangeKind.MOVEMENT);
          index.add(toIndexRange(targetSheet.getSheetIndex(), entry.getRange(), sheetlimits), entry);
        }
        else
        {
          entry.setLocation(null, null);
          removed.add(entry);
        }
      }
    }

  }

  public final synchronized void addListener(SheetEditor sheet, CellRange2 range, RangeListener rangelistener)
  {
    // Each call makes a new entry with change NONE, so registering the same listener and range
    // twice gives two entries and two sets of callbacks.
    ListenerEntry entry = new ListenerEntry(sheet, range, rangelistener);
    CellRange2 indexRange = toIndexRange(sheet.getSheetIndex(), range, sheet.getBook().getLimits());
    index.add(indexRange, entry);
  }

  public final synchronized boolean removeListener(SheetEditor sheet, CellRange2 range, RangeListener rangelistener)
  {
    ArrayList<ListenerEntry> found = new ArrayList<>();
    CellRange2 indexRange = toIndexRange(sheet.getSheetIndex(), range, sheet.getBook().getLimits());
    index.query(indexRange, found);
    ListenerEntry entry = null;
    int count = found.size();
    for (int i = 0; i < count; i++)
    {
      entry = found.get(i);
      // A match needs an equal range and the very same listener object; only the first match is
      // removed per call.
      if (entry.getRange().equals(range) && entry.getListener() == rangelistener)
      {
        break;
      }
      entry = null;
    }

    if (entry == null)
    {
      return false;
    }
    // The entry is taken out quietly: onRemoved is not called and it is not queued in removed.
    index.remove(indexRange, entry);
    return true;
  }

  public final synchronized void suspend()
  {
    // Calls nest, each suspend needing a matching resume; resetting to 1 catches the count
    // wrapping past Integer.MAX_VALUE.
    suspendCount += 1;
    if (suspendCount <= 0)
    {
      suspendCount = 1;
    }
  }

  public final synchronized void resume()
  {
    // Extra resume calls are absorbed by clamping at zero; dispatchPending below delivers only
    // once the count is back to zero, flushing everything marked while suspended.
    suspendCount -= 1;
    if (suspendCount < 0)
    {
      suspendCount = 0;
    }
    dispatchPending();
  }

  public final void notifyCellChanged(SheetEditor sheet, int row, int column)
  {
    // A single cell is treated as a one-by-one range.
    notifyContentChanged(sheet, new CellRange2(row, column, row, column));
  }

  public final synchronized void notifyContentChanged(SheetEditor sheet, CellRange2 range)
  {
    ArrayList<ListenerEntry> found = new ArrayList<>();
    CellRange2 indexRange = toIndexRange(sheet.getSheetIndex(), range, sheet.getBook().getLimits());
    // Every entry the index returns for the range is marked CONTENT unless it already carries a
    // mark, then pending notifications are dispatched.
    index.query(indexRange, found);
    int count = found.size();
    for (int i = 0; i < count; i++)
    {
      ListenerEntry entry = found.get(i);
      if (entry.getChange() == ChangeKind.NONE)
      {
        entry.setChange(ChangeKind.CONTENT);
      }
    }

    dispatchPending();
  }

  /**
   * Per-listener record held in the index; setLocation calls ensureUnique before writing sheet and
   * range, while setChange writes the change field directly.
   */
  static final class ListenerEntry extends CopyOnWrite<ListenerState>
  {
    public final void setLocation(SheetEditor sheet, CellRange2 range)
    {
      ensureUnique();
      value.sheet = sheet;
      value.range = range;
    }

    public final void setChange(ChangeKind change)
    {
      value.change = change;
    }

    public final ChangeKind getChange()
    {
      return value.change;
    }

    public final CellRange2 getRange()
    {
      return value.range;
    }

    public final RangeListener getListener()
    {
      return value.listener;
    }

    public final SheetEditor getSheet()
    {
      return value.sheet;
    }

    public ListenerEntry(SheetEditor sheet, CellRange2 range, RangeListener rangelistener)
    {
      super(new ListenerState(sheet, range, rangelistener));
    }
  }

  static final class ListenerState extends SharedState
  {
    SheetEditor sheet;
    CellRange2 range;
    RangeListener listener;
    ChangeKind change;

    @Override
    public final SharedState copy()
    {
      // A copy keeps sheet, range and listener but starts with change NONE, because the
      // constructor sets it.
      return new ListenerState(sheet, range, listener);
    }

    public ListenerState(SheetEditor sheet, CellRange2 range, RangeListener rangelistener)
    {
      this.sheet = sheet;
      this.range = range;
      listener = rangelistener;
      change = ChangeKind.NONE;
    }
  }

  /**
   * MOVEMENT wins over CONTENT: CONTENT is set only on entries still at NONE, while MOVEMENT is
   * set unconditionally.
   */
  enum ChangeKind
  {
    NONE,
    CONTENT,
    MOVEMENT
  }


  /**
   * Keys are sheet ranges passed through toIndexRange; an entry's key must be rebuilt from its
   * current range and sheet index whenever it is removed.
   */
  private final RangeIndex<ListenerEntry> index = new RangeIndex<>();


  /**
   * Entries already taken out of the index whose onRemoved is still owed; emptied by
   * dispatchPending.
   */
  private final ArrayList<ListenerEntry> removed = new ArrayList<>();


  /**
   * Nesting depth of suspend calls; while above zero, dispatchPending returns without delivering.
   */
  private volatile int suspendCount = 0;
}
