// GEN
package unnamed;

public class Settings {
  public Object flush() { return null; }
}
