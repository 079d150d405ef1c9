package unnamed;

/** Extra drawing over the grid. */
public class Drawer {
  public final Highlighter highlighter = new Highlighter();
}
