package unnamed;

/** A section's page: size and margins, in points (section property 676). */
public interface PageSize2 {
    float getWidth();

    float getLeftMargin();

    float getRightMargin();

    /** Where the text starts from the page's left edge: the left margin. */
    default float getLeftInset() {
        return getLeftMargin();
    }

    float getTopMargin();

    float getBottomMargin();

    float getHeight();

    /** The left margin (a .doc section's dxaLeft). */
    float getHorizontalPosition();

    /** The right margin (dxaRight). */
    float getVerticalPosition();

    /** The top margin (dyaTop). */
    float getHorizontalDistance();

    /** The bottom margin (dyaBottom). */
    float getVerticalDistance();
}
