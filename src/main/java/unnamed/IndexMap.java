package unnamed;

/** Maps positions between two index spaces (a story's file positions and the model's). */
public interface IndexMap {
    int fromFileCp(int fileCp);

    int toFileCp(int cp);
}
