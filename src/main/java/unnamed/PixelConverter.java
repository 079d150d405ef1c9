package unnamed;

/** Points to pixels at the grid's zoom, for sizes inside sheet shapes (outlines, text). */
public abstract class PixelConverter {
  private float pxPerPoint;

  protected PixelConverter(float pxPerPoint) { this.pxPerPoint = pxPerPoint; }

  public final void setPixelsToPoints(float pxPerPoint) { this.pxPerPoint = pxPerPoint; }

  public final float toPixels(float points) { return points * pxPerPoint; }
}
