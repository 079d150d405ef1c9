package unnamed;

/**
 * A find request: the text pattern ('?' matches any one character, '*' any run), the cell the
 * search starts after, and whether values and/or formulas (or only comments) are searched.
 */
public class CellQuery {
  public String pattern;
  public int row;
  public int col;
  public boolean searchValues = true;
  public boolean searchFormulas;
  public boolean searchComments;
  public boolean matchCase;
  public boolean wholeCell;
  public boolean byRows = true;
  public Scope scope = Scope.VALUES;

  public static enum Scope { VALUES, FORMULAS }
}
