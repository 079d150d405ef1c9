// GEN
package unnamed;

public class DialogController {
  private static DialogController instance;
  public static DialogController getInstance() { if (instance == null) instance = new DialogController(); return instance; }
  public boolean isShowing() { return false; }
  public static void release() { }
}
