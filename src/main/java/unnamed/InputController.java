// GEN
package unnamed;

public class InputController {
  private static InputController instance;
  public static InputController getInstance() { if (instance == null) instance = new InputController(); return instance; }
  public Object onDestroy() { return null; }
}
