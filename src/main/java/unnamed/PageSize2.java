package unnamed;

/** A section's page: width and top and bottom margins, in points (section property 676). */
public interface PageSize2 {
    float getWidth();

    float getTopMargin();

    float getBottomMargin();
}
