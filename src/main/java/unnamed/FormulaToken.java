package unnamed;

/** One reference found in a formula text: where it starts, how long it is, what it names. */
public class FormulaToken {
  public int offset;
  public int length;
  public Ref ref;
}
