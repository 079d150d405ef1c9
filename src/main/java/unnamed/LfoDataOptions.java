package unnamed;

/** The options of a list override: its type (low byte). */
public final class LfoDataOptions {
    public byte type;
}
