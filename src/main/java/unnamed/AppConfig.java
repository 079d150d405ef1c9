// GEN
package unnamed;

public class AppConfig {
  public static Object getDefault() { return null; }
}
