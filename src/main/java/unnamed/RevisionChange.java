package unnamed;

/** What is done with a tracked change. */
public final class RevisionChange {
    public enum ChangeType {
        ACCEPT,
        REJECT
    }

    private RevisionChange() {
    }
}
