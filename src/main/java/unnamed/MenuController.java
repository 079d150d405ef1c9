package unnamed;

/** The menu controller of the spreadsheet screen: one per screen, dropped by release when the screen goes. */
public class MenuController {
  private static MenuController instance;

  public static MenuController getInstance() {
    if (instance == null) instance = new MenuController();
    return instance;
  }

  public static void release() { instance = null; }
}
