package unnamed;

/** The controller the old documentmanager ActivityController keeps; its callers only hold it, so it has no members. */
public interface ActivityDelegate {
}
