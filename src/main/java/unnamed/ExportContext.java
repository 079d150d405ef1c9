package unnamed;

import java.util.Stack;

/** State of one HTML export: the property sets of the open tables and the row being written. */
public class ExportContext {
    public final State state = new State();

    public static final class State {
        /** The properties of each open table's style, innermost last. */
        public final Stack<PropertySet> propertyStack = new Stack<>();
        public int totalRows;
        public int currentRow;
    }
}
