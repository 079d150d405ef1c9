package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row whose definition is settled only when the row ends: its columns, and the rows nested in
 * each of its cells (by cell index), whose definitions wait for it.
 */
public final class RowCache {
    HashMap<Integer, ArrayList<RowCache>> map = new HashMap<Integer, ArrayList<RowCache>>();
    MutableColumnModel columns;
    /** The row-end paragraph the columns are set on, once attached. */
    int position = -1;
    ParseContext2 context;

    /** Keeps cache's columns for the row ended by paragraph; they are set on it when the rebuild ends. */
    public static void attach(RowStack rows, RowCache cache, ParagraphTable.ParagraphEntry paragraph) {
        cache.context = rows.current.cellState.context;
        cache.position = paragraph.position();
        cache.context.pending.put(cache.position, cache.columns);
        TableRow parent = rows.current.parent;
        if (parent != null && parent.level > 0) {
            if (parent.pendingCells == null) {
                parent.pendingCells = new RowCache();
            }
            ArrayList<RowCache> list = parent.pendingCells.map.get(parent.cellCount);
            if (list == null) {
                list = new ArrayList<RowCache>();
                parent.pendingCells.map.put(parent.cellCount, list);
            }
            list.add(cache);
        }
    }

    /** The row is settled: its nested rows keep the definitions they were given. */
    public void flush() {
        for (ArrayList<RowCache> list : map.values()) {
            for (RowCache nested : list) {
                nested.flush();
            }
        }
        map.clear();
    }
}
