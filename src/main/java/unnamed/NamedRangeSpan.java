package unnamed;

/** The span over a defined name in a formula. */
public class NamedRangeSpan extends SelectableSpan {
  public final String name;

  public NamedRangeSpan(String name) { this.name = name; }
}
