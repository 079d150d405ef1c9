// GEN
package unnamed;

public class InputController {
  public static unnamed.InputController getInstance() { return null; }
  public Object onDestroy() { return null; }
}
