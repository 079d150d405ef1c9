package unnamed;

/** A tracked change of a table row's properties (property 363): the properties it changed to, with its author and date. */
public class PropertyRevision extends RevisionInfo {
    public PropertyRevision() {
        super(CHANGE);
    }
}
