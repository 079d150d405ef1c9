package unnamed;

/**
 * A paragraph's line spacing (property 220): its rule (0 a multiple of single lines, 1 at least,
 * 2 exactly) and value (lines for rule 0, points otherwise).
 */
public final class Color2 {
    public final int rule;
    public final Float value;
    /** The value, as a float. */
    public final float spacing;

    public Color2(int rule, float value) {
        this.rule = rule;
        this.value = value;
        this.spacing = value;
    }
}
