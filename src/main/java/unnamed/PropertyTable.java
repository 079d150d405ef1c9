package unnamed;

/** Property nodes of a story that visitors may replace in place. */
public class PropertyTable {
    /** A place holding a value of type T. */
    public static class NodeRef<T> {
        private T value;

        public NodeRef(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
