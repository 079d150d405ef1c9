package unnamed;

/** Maps character positions of a story between the file (from the file's story start) and the model. */
public final class IndexMap {
    private final int fileStart;

    public IndexMap(int fileStart) {
        this.fileStart = fileStart;
    }

    public int fromFileCp(int fileCp) {
        return fileCp - fileStart;
    }

    public int toFileCp(int cp) {
        return cp + fileStart;
    }
}
