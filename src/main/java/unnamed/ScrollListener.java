package unnamed;

/** Told before a dragged table edge moves from one position to another. */
public interface ScrollListener {
    void onScroll(float from, float to, boolean done);
}
