package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages in view: each page's origin in the view and the scrolled fraction of it, with the
 * view's page matrix (entry 0 the scale).
 */
public class PageLayout {
    private final List<HitResult> pages = new ArrayList<>();
    private final float[] matrix = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public List<HitResult> getPages() {
        return pages;
    }

    /** A copy of the matrix values, which the caller may change. */
    public float[] getMatrixValues() {
        return matrix.clone();
    }

    public void setScale(float scale) {
        matrix[0] = scale;
        matrix[4] = scale;
    }
}
