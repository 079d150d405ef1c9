/*
 * Names three tip kinds: search, selection, and battery-and-time tips.
 */
package unnamed;

public enum TipKind {
    SEARCH,
    SELECTION,
    BATTERYANDTIMETIPS;
}
