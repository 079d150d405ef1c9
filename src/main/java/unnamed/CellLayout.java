package unnamed;

/**
 * A cell of a row as its tracked (old) properties lay it out: its edges in points, the grid
 * columns it spans, its shading and margins (top, left, bottom, right) and the borders a border
 * span gives it (0 top, 1 left, 2 bottom, 3 right, 4 and 5 the diagonals).
 */
public class CellLayout {
    public int index;
    public int spanCount;
    public float left;
    public float right;
    public CellStyle shading;
    public final float[] margins = {0.0F, 5.4F, 0.0F, 5.4F};
    public final BorderSpec[] borders = new BorderSpec[6];
}
