/*
 * Turns zero-based row and column indexes into A1-style names.
 */
package unnamed;

/** A1-style names of cells and columns. */
public final class Refs {
  private Refs() { }

  public static String columnName(int column) {
    StringBuilder b = new StringBuilder();
    int c = column + 1;
    // Bijective base 26: column 26 gives c=27, m=0 ('A'), c=1, m=0 ('A'), c=0, so "AA".
    while (c > 0) { int m = (c - 1) % 26; b.insert(0, (char) ('A' + m)); c = (c - 1) / 26; }
    return b.toString();
  }

  public static String cellName(int row, int column) { return columnName(column) + (row + 1); }
}
