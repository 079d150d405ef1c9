package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Counts a use of a spreadsheet function in the app's usage statistics. */
public final class UsageTracker {
  private UsageTracker() { }

  public static void track(String event) {
    if (OfficeApp.getInstance() != null) OfficeApp.getInstance().trackEvent(event);
  }

  public static void recordEvent(String event) { track(event); }

  public static void trackEvent(String event) { track(event); }

  /** Counts the use of a feature named by its suffix (".fx" for the function list). */
  public static void recordSuffix(String suffix) { track("et" + suffix); }
}
