/*
 * Holds a single fill value, null until setFill stores one.
 */
package unnamed;

public final class FillHolder {
    private DefaultColors fill;

    public final DefaultColors getFill() {
        return this.fill;
    }

    public final void setFill(DefaultColors defaultColors) {
        this.fill = defaultColors;
    }
}
