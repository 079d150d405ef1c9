package unnamed;

/** Reads a touch's mode (HandleHost.TouchState): 0 is a plain touch no handle took yet. */
public final class KeyClassifier {
  private KeyClassifier() { }

  public static boolean isSelectionKey(int mode) { return (mode & 0x1000) == 0; }
}
