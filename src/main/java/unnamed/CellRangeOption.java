package unnamed;

/** An on/off option of a span of a row's cells [first, last) (property 367). */
public class CellRangeOption {
    private final int first;
    private final int last;
    private final boolean enabled;

    public CellRangeOption(int first, int last, boolean enabled) {
        this.first = first;
        this.last = last;
        this.enabled = enabled;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
