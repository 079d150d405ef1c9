package unnamed;

/** Events a BaseChecker can be registered for. */
public enum EventType {
    /** Before a document is saved into Evernote: args none, results {local path, target path, save action}. */
    home_cloudstorage_evrnote_presavecheck
}
