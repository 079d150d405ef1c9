package unnamed;

/** Whether touches and keys on the grid are taken (blocked while a panel or mode owns the input). */
public class GridInputState {
  private static GridInputState instance;
  private boolean blocked;

  public static GridInputState getInstance() {
    if (instance == null) instance = new GridInputState();
    return instance;
  }

  public void setBlocked(boolean blocked) { this.blocked = blocked; }

  public boolean isBlocked() { return blocked; }
}
