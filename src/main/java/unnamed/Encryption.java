// GEN
package unnamed;

public class Encryption {
  public Object setPassword(Object a0) { return null; }
  public Object setPassword(String a0) { return null; }
}
