package unnamed;

/** An entry of a property stream (a character run or a paragraph). */
public final class StreamEntry {
    private StreamEntry() {
    }

    /** A reference to the properties a stream entry holds. */
    public interface NodeRef<T> {
        T getData();
    }
}
