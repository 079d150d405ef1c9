package unnamed;

import java.util.List;

/** A list of items. */
public interface ItemList<T> {
    /** Walks a list from its head. */
    final class Cursor<T> {
        private final List<T> items;
        private int index;

        Cursor(List<T> items) {
            this.items = items;
        }

        /** True when at most one item is left: the last one, which the view state keeps apart. */
        public boolean isLast() {
            return index >= items.size() - 1;
        }

        public T next() {
            return items.get(index++);
        }

        public T tail() {
            return items.isEmpty() ? null : items.get(items.size() - 1);
        }

        /** Done with the cursor. */
        public void recycle() {
            index = items.size();
        }
    }
}
