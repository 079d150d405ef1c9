package unnamed;

/** What a tracked format change (property 237) holds, as the property writers read it: a RevisionInfo. */
public abstract class RevisionProperty {
    /** The properties before the change. */
    public abstract PropertySet getProperties();
}
