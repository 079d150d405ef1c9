package unnamed;

/** A list override's own level, in place of the list definition's. */
public final class LfoLevel {
    private final ListLevel level;

    public LfoLevel(ListLevel level) {
        this.level = level;
    }

    public ListLevel getListLevel() {
        return level;
    }
}
