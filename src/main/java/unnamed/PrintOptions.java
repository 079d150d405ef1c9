// GEN
package unnamed;

public class PrintOptions {
  public Object getPageSetup() { return null; }
}
