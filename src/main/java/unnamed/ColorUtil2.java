package unnamed;

/** Colours stored as an int: a palette index (no alpha byte) or an ARGB value. */
public final class ColorUtil2 {
  private ColorUtil2() { }

  public static boolean isIndexedColor(int color) { return (color & 0xFF000000) == 0; }

  /** A colour the palette gives (an index), as opposed to an ARGB value. */
  public static boolean isThemeColor(int color) { return isIndexedColor(color); }
}
