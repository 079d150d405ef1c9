/*
 * Holds a final action type and record; only code in this package can construct it.
 */
package unnamed;

/** One action on one record. */
public final class ActionRequest {
    public final ActionType type;
    public final RoamingFileData record;

    ActionRequest(ActionType type, RoamingFileData record) {
        this.type = type;
        this.record = record;
    }
}
