package unnamed;

/** The .doc writer's map of table cells. */
public interface TableMap {
    /** A cell of the map. */
    interface CellEntry {
    }
}
