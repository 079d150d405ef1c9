package unnamed;

/** Events a BaseChecker can be registered for, and events posted on the app's EventBus. */
public enum EventType {
    /** Before a document is saved into Evernote: args none, results {local path, target path, save action}. */
    home_cloudstorage_evrnote_presavecheck,
    /** A starred roaming item changed: args {RoamingFileData, 1 add / 2 remove / 3 by its star}. */
    qing_roaming_star_list_crud,
    /** Reload the starred list: args {Boolean localOnly, Boolean needFresh}. */
    qing_roaming_star_list_refresh_all,
    /** A roaming document record changed: args {RoamingFileData, 1 add / 2 remove}. */
    qing_roamingdoc_list_crud,
    /** Show the first page of roaming documents again: args {Boolean localOnly, Boolean needFresh}. */
    qing_roamingdoc_list_refresh_first,
    /** Reload the whole roaming file list: args {Boolean localOnly, Boolean needFresh}. */
    qing_roaming_file_list_refresh_all,
    /** The home banner has ads to show (value: true). */
    home_banner_push_show
}
