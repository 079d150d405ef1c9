// GEN
package unnamed;

public class PrintController {
  public static unnamed.PrintController getInstance() { return null; }
  public Object onCancel() { return null; }
  public static void onDestroy() { }
}
