// GEN
package unnamed;

public class FormulaToken {
  public int length;
  public int offset;
  public unnamed.Ref ref;
}
