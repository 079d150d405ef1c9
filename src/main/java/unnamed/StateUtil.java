package unnamed;

/** Reads HandleHost's state: the grid is idle (shows no handles) while a cell is being edited. */
public final class StateUtil {
  private StateUtil() { }

  public static boolean isIdle(int state) { return (state & HandleHost.STATE_EDITING) != 0; }
}
