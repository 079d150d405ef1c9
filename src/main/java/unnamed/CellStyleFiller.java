package unnamed;

/** Fills cells of a row's shading. */
public final class CellStyleFiller {
    private CellStyleFiller() {
    }

    /** Cells [from, to) of styles take style. */
    public static void fill(CellStyle style, int from, int to, MutableStyleArray styles) {
        for (int i = from; i < to; i++) {
            styles.setStyle(i, style);
        }
    }
}
