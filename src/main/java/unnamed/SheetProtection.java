// GEN
package unnamed;

public class SheetProtection {
  public boolean enabled;
  public boolean isProtected;
  public boolean passwordSet;
  public boolean passwordType;
  public Object allowsAutoFilter() { return null; }
  public boolean verifyPassword(String a0) { return false; }
}
