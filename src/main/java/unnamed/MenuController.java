// GEN
package unnamed;

public class MenuController {
  public static unnamed.MenuController getInstance() { return null; }
  public static void release() { }
}
