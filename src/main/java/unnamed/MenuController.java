// GEN
package unnamed;

public class MenuController {
  private static MenuController instance;
  public static MenuController getInstance() { if (instance == null) instance = new MenuController(); return instance; }
  public static void release() { }
}
