// GEN
package unnamed;

public class DeviceUtil {
  public static void hideSoftInput(android.widget.EditText a0) { }
  public static boolean isLiteVersion() { return false; }
  public static boolean skipSavePrompt() { return false; }
}
