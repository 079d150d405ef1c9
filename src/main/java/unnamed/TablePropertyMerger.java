package unnamed;

/** Merges a tracked row change that names a table style and a row definition over the row's properties. */
public final class TablePropertyMerger {
    private TablePropertyMerger() {
    }

    /** props with the revision's properties put over them (its row definition 306 among them). */
    public static PropertySet mergeRevision(PropertySet props, PropertySet revision) {
        return PropertySet.union(props, revision);
    }
}
