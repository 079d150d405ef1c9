package unnamed;

/** The grid's converter, made at the zoom it starts at. */
public final class PixelScaler extends PixelConverter {
  public PixelScaler(float pxPerPoint) { super(pxPerPoint); }
}
