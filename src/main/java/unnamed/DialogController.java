package unnamed;

/**
 * The spreadsheet's dialog registry: nothing in the tree opens a dialog through it, so none is ever showing
 * (named in the README).
 */
public class DialogController {
  private static DialogController instance;
  public static DialogController getInstance() { if (instance == null) instance = new DialogController(); return instance; }
  public boolean isShowing() { return false; }
  public static void release() { instance = null; }
}
