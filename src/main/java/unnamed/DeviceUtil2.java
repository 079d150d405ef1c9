// GEN
package unnamed;

public class DeviceUtil2 {
  public static void applyLayout(android.widget.RadioGroup a0) { }
  public static void applyLayout(android.view.View a0) { }
  public static int getScreenCategory(android.content.Context a0) { return 0; }
  public static int getScreenHeight(android.content.Context a0) { return 0; }
  public static int getScreenSizeLevel(android.content.Context a0) { return 0; }
  public static int getScreenWidth(android.content.Context a0) { return 0; }
  public static void hideKeyboard(android.widget.EditText a0) { }
  public static void hideSoftInput(android.widget.EditText a0) { }
  public static void showSoftInput(android.widget.EditText a0) { }
}
