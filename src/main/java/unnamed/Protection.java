// GEN
package unnamed;

public class Protection {
  public boolean enabled;
}
