package unnamed;

/** The fill handle's drag: mode -1 none, 0 handle held, 1 dragging (the keys wait for it to end). */
public final class FillState {
  private int mode = -1;

  public int mode() { return mode; }

  public void setMode(int mode) { this.mode = mode; }

  public void reset() { mode = -1; }
}
