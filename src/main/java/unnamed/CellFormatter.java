package unnamed;

/**
 * Called only from the sheet's scroll-left and scroll-down buttons, which are never put on screen; what its format
 * codes (1, 2) stand for is not told by any caller, so it changes nothing (named in the README).
 */
public class CellFormatter {
  public static void apply(Object view, Worksheet sheet, Object range, int code) { }
}
