package unnamed;

/** A range given by its two corner cells. */
public class RangeRef {
  public final CellPosition start = new CellPosition();
  public final CellPosition end = new CellPosition();

  public RangeRef() { }

  public RangeRef(int r1, int c1, int r2, int c2) { start.set(r1, c1); end.set(r2, c2); }
}
