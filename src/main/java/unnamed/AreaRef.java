package unnamed;

/** The cells an area reference covers. */
public class AreaRef {
  public final CellRange range;

  public AreaRef(CellRange range) { this.range = range; }
}
