/*
 * Builds formula references from matched cell text or names; rows and columns become 0-based.
 */
package unnamed;

import java.util.regex.Matcher;

/** A reference of a formula: kind 1 an area (cell or range), kind 2 a defined name. */
public class Ref {
  public int kind;
  private AreaRef area;
  private NameRef name;

  static int column(String letters) {
    int c = 0;
    // Letters read as base 26 with A as 1: "AB" gives 28, returned as 27.
    for (char ch : letters.toUpperCase().toCharArray()) c = c * 26 + (ch - 'A' + 1);
    return c - 1;
  }

  static Ref area(Matcher m) {
    Ref r = new Ref();
    r.kind = 1;
    int c1 = column(m.group(1)), r1 = Integer.parseInt(m.group(2)) - 1;
    // Without an end cell, groups 3 and 4 are null and the range is the single start cell; "A1"
    // gives 0,0,0,0.
    int c2 = m.group(3) == null ? c1 : column(m.group(3)), r2 = m.group(4) == null ? r1 : Integer.parseInt(m.group(4)) - 1;
    r.area = new AreaRef(new CellRange(r1, c1, r2, c2));
    return r;
  }

  public static Ref name(String n) {
    Ref r = new Ref();
    r.kind = 2;
    r.name = new NameRef(n);
    return r;
  }

  public AreaRef getAreaRef() { return area; }

  public NameRef getNameRef() { return name; }
}
