// GEN
package unnamed;

public class AuthorToggleView {
  public Object findViewById(int a0) { return null; }
}
