package unnamed;

/** The .doc writer's map of table cells. */
public interface TableMap {
    /** A cell of the map. */
    interface CellEntry {
        /** Where the cell's table starts. */
        int position();
    }

    /** The entry of the table with this id, or null. */
    CellEntry lookup(int id);
}
