package unnamed;

/** Entries of a story's property streams. */
public final class StreamEntry {
    private StreamEntry() {
    }

    /** A run or paragraph entry holding a value of type T (CharRunTable's runs are such nodes). */
    public interface NodeRef<T> {
    }
}
