package unnamed;

/** Events a BaseChecker can be registered for, and events posted on the app's EventBus. */
public enum EventType {
    /** Before a document is saved into Evernote: args none, results {local path, target path, save action}. */
    home_cloudstorage_evrnote_presavecheck,
    /** The home banner has ads to show (value: true). */
    home_banner_push_show
}
