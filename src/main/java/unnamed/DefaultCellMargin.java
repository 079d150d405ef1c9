/*
 * Holds one BorderLimit and returns that same object from all three getters. No getter copies it
 * or tells margin from spacing.
 */
package unnamed;

/** A table's default cell spacing (property 299). */
public class DefaultCellMargin {
    private final BorderLimit cellSpacing;

    public DefaultCellMargin(BorderLimit cellSpacing) {
        this.cellSpacing = cellSpacing;
    }

    public BorderLimit getBorderLimit() {
        return cellSpacing;
    }

    public BorderLimit getCellMargin() {
        return cellSpacing;
    }

    public BorderLimit getCellSpacing() {
        return cellSpacing;
    }
}
