// GEN
package unnamed;

public class Restrictions {
  public boolean isRestricted(int a0, int a1) { return false; }
}
