package unnamed;

/**
 * How a cell's text sits in it: horizontal (0 general, 1 left, 2 centre, 3 right, 4 fill,
 * 5 justify, 6 centre across, 7 distributed) and vertical (0 top, 1 centre, 2 bottom, 3 justify,
 * 4 distributed) codes as POI's alignments number them, the indent in pixels, and shrink-to-fit.
 */
public final class CellAlignment {
  public int horizontalAlign;
  public int verticalAlign;
  public int indent;
  public boolean shrinkToFit;
}
