// GEN
package unnamed;

public class PrintController {
  private static PrintController instance;
  public static PrintController getInstance() { if (instance == null) instance = new PrintController(); return instance; }
  public Object onCancel() { return null; }
  public static void onDestroy() { }
}
