/*
 * Keeps values under cell blocks in two parallel lists, where index i of keys belongs to index i
 * of values. add appends a pair, remove drops one pair, and query scans every pair.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Values kept under cell blocks; query finds those whose block meets a given one. */
public final class RangeIndex<T> {
  private final List<CellRange2> keys = new ArrayList<CellRange2>();
  private final List<T> values = new ArrayList<T>();

  public void add(CellRange2 key, T value) {
    keys.add(new CellRange2(key));
    values.add(value);
  }

  /** Removes the value kept under an equal block. */
  public void remove(CellRange2 key, T value) {
    for (int i = 0; i < keys.size(); i++) {
      CellRange2 k = keys.get(i);
      // A match needs the very same value object and equal corners. Only the first match is
      // removed, so a duplicate pair stays.
      if (values.get(i) == value && k.topLeft.row == key.topLeft.row && k.topLeft.column == key.topLeft.column
          && k.bottomRight.row == key.bottomRight.row && k.bottomRight.column == key.bottomRight.column) {
        keys.remove(i);
        values.remove(i);
        return;
      }
    }
  }

  public void query(CellRange2 area, List<T> out) {
    for (int i = 0; i < keys.size(); i++) {
      CellRange2 k = keys.get(i);
      // Blocks meet when they overlap on both axes, with edges counting. For example, rows 2..5
      // meet rows 5..8.
      if (k.topLeft.row <= area.bottomRight.row && k.bottomRight.row >= area.topLeft.row
          && k.topLeft.column <= area.bottomRight.column && k.bottomRight.column >= area.topLeft.column) out.add(values.get(i));
    }
  }
}
