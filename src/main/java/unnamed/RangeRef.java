// GEN
package unnamed;

public class RangeRef {
  public unnamed.End end;
  public unnamed.Start start;
}
