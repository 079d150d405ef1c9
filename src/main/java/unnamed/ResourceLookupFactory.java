// GEN
package unnamed;

public class ResourceLookupFactory {
  public static void applyLocale(Object a0) { }
  public static android.util.DisplayMetrics getDisplayMetrics() { return null; }
  public static String getUserName() { return null; }
}
