package unnamed;

/** Input side of the grid. */
public class GridController {
  public final CellManager cellManager = new CellManager();
}
