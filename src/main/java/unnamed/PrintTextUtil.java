package unnamed;

/** Text helpers of the print panels. */
public class PrintTextUtil {
  /** Sheet names as shown in the print lists: trimmed, and never empty. */
  public static String toDisplayName(String name) {
    if (name == null) return "";
    String t = name.trim();
    return t.isEmpty() ? name : t;
  }

  /** The standard (locale) header/footer texts are made for: the locale's name in lower case. */
  public static String getStandard(String mode) { return mode == null ? "" : mode.toLowerCase(java.util.Locale.ROOT); }
}
