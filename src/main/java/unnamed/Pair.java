package unnamed;

/** Two values, e.g. a paragraph's left and first-line indents. */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
