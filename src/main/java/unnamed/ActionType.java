package unnamed;

/** Actions on a record of a roaming tab. */
public enum ActionType {
    /** Long press on a starred item: takes its star away. */
    STAR_ACTION,
    /** Long press on a recent roaming record: takes it off the recent list. */
    RECENT_ACTION
}
