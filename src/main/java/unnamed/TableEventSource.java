/*
 * Extends IndexMap with a listener for table changes: insertions and removals give an index, a
 * start and a length, moves give the new and previous positions, and changes give an index and a
 * count.
 */
package unnamed;

public interface TableEventSource extends IndexMap {
    public static interface TableEventListener {
        public void onInserted(int index, int start, int length);

        public void onRemoved(int index, int start, int length);

        public void onMoved(int now, int last);

        public void onChanged(int index, int count);
    }
}
