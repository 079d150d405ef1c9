package unnamed;

/** Maps positions between two index spaces (a story's file positions and the model's). */
public interface IndexMap {
    int fromFileCp(int fileCp);

    int toFileCp(int cp);

    /** The key of a position, as saved state keeps it: its place in the file. */
    default int toKey(int cp) {
        return toFileCp(cp);
    }

    /** The position of a saved key. */
    default int fromKey(int key) {
        return fromFileCp(key);
    }
}
