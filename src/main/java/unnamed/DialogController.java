// GEN
package unnamed;

public class DialogController {
  public static unnamed.DialogController getInstance() { return null; }
  public boolean isShowing() { return false; }
  public static void release() { }
}
