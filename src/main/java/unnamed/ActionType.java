package unnamed;

/** Actions on a record of a roaming tab. */
public enum ActionType {
    /** Long press on a starred item: takes its star away. */
    STAR_ACTION
}
