package unnamed;

/** The toolbar panel of the spreadsheet screen: one per screen, dropped by onDestroy when the screen goes. */
public class ToolbarPanel {
  private static ToolbarPanel instance;

  public static ToolbarPanel getInstance() {
    if (instance == null) instance = new ToolbarPanel();
    return instance;
  }

  public void onDestroy() { instance = null; }
}
