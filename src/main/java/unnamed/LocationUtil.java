package unnamed;

/**
 * Which frame the touch positions that TouchManager and the tab drag hand out are in. They come
 * from the activity window's dispatch, so they are window coordinates, and views are located with
 * getLocationInWindow to compare with them.
 */
public final class LocationUtil {
  private LocationUtil() { }

  public static boolean isInWindowMode() { return true; }
}
