package unnamed;

/** Sizes of the grid's handles and columns. */
public final class MathUtils {
  private MathUtils() { }

  /** A zoom unit (pixels per point), as the shape layers take it. */
  private float pxPerPoint = 1;

  public MathUtils(float pxPerPoint) { this.pxPerPoint = pxPerPoint; }

  public float scaleFor(float points) { return points * pxPerPoint; }

  public static int dpToPx(int dp) { return DisplayUtil.dpToPx(dp); }

  public static int dp(int dp) { return dpToPx(dp); }

  /** A column width in pixels as the file keeps it (1/256 of a character), unit: pixels per character. */
  public static int toColumnWidth(int pixels, float unit) { return Math.round(pixels * 256f / unit); }
}
