// GEN
package unnamed;

public class Get {
  public boolean isVisible() { return false; }
}
