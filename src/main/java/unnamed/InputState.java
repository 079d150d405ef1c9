package unnamed;

/** Whether the grid takes no input now, as its selection renderer tells (read-only books, a handle held). */
public final class InputState {
  private static BaseRenderer renderer;

  private InputState() { }

  public static boolean isBlocked() { return renderer != null && renderer.isInputBlocked(); }

  public static void setRenderer(BaseRenderer current) { renderer = current; }
}
