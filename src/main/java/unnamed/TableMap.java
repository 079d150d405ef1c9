package unnamed;

/**
 * The map of a document's table cells: text boxes' tables by id (the .doc writer's), and the main
 * text's cells by position or by row paragraph.
 */
public interface TableMap {
    /** A cell of the map. */
    interface CellEntry {
        /** Where the cell starts. */
        int position();

        /** The id of the entry: for a main-text cell, the index of its row paragraph. */
        int getId();

        /** The index of the entry's item in its story (a shape anchor: the shape's): its id. */
        default int getIndex() {
            return getId();
        }
    }

    /** The entry of the table with this id, or null. */
    CellEntry lookup(int id);

    /** The cell holding cp, or null when cp is in no table. */
    CellEntry findCellAt(int cp);

    /** The first cell of paragraph index, or null when it is no table row. */
    CellEntry findCellOf(int paragraph);
}
