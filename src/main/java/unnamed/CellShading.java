package unnamed;

/** A fill a conditional format gives a cell (ARGB). */
public final class CellShading {
  private final int color;

  CellShading(int color) { this.color = color; }

  public int getColor() { return color; }
}
