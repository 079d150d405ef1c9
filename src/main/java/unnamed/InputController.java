package unnamed;

/** The cell input controller of the spreadsheet screen: one per screen, dropped by onDestroy when the screen goes. */
public class InputController {
  private static InputController instance;

  public static InputController getInstance() {
    if (instance == null) instance = new InputController();
    return instance;
  }

  public void onDestroy() { instance = null; }
}
