// GEN
package unnamed;

public class NamedRangeSpan {
  public NamedRangeSpan(String a0) {}
  public NamedRangeSpan() {}
}
