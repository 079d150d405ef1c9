package unnamed;

/** A lock held on a document until unlock. */
public interface Lock {
    void unlock();
}
