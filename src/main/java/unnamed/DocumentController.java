// GEN
package unnamed;

public class DocumentController {
  public boolean isProtected() { return false; }
}
