package unnamed;

/** A defined name used in a formula. */
public class NameRef {
  public final String name;

  public NameRef(String name) { this.name = name; }
}
