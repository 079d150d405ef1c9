package unnamed;

/** The property runs of a story, visited run by run. */
public final class PropertyStore {
    private PropertyStore() {
    }

    /** Changes the properties of each run visited, through modifier. */
    public interface PropertyVisitor {
        void visit(StreamEntry.NodeRef<PropertySet> node, Modifier modifier);
    }

    /** Gathers a value over the runs visited into result; false stops the walk. */
    public interface CollectingVisitor {
        boolean visit(StreamEntry.NodeRef<PropertySet> node, Object result);
    }
}
