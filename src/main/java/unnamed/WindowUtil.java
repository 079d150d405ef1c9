package unnamed;

import android.os.Build;

/** Window placement rules. */
public final class WindowUtil {
  private WindowUtil() { }

  /** From Android 7 a window may share the screen (multi-window): popups are placed in window coordinates. */
  public static boolean needsWindowLocation() {
    return Build.VERSION.SDK_INT >= 24;
  }
}
