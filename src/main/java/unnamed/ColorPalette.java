package unnamed;

/** The colours offered for sheet tabs: the indexed palette's 56 colours (8..63), as ARGB. */
public final class ColorPalette {
  public static final int[] colors = new Palette().getColors();

  ColorPalette() { }

  /** The ARGB of a palette index (the grid's fills and borders). */
  public int getColor(short index) { return Palette.argb(index); }
}
