package unnamed;

/** Some styles of a style sheet, held in an array. */
public final class StyleGroupImpl implements StyleGroup {
    private final Style[] styles;

    public StyleGroupImpl(Style[] styles) {
        this.styles = styles;
    }

    @Override
    public int size() {
        return styles.length;
    }
}
