package unnamed;

/** The .doc writer's map of table cells. */
public interface TableMap {
    /** A cell of the map. */
    interface CellEntry {
        /** Where the cell's table starts. */
        int position();

        /** The index of the entry's item in its story (a shape anchor: the shape's). */
        int getIndex();
    }

    /** The entry of the table with this id, or null. */
    CellEntry lookup(int id);
}
