package unnamed;

/** The sort panel of the spreadsheet screen: one per screen, dropped by onDestroy when the screen goes. */
public class SortPanel {
  private static SortPanel instance;

  public static SortPanel getInstance() {
    if (instance == null) instance = new SortPanel();
    return instance;
  }

  public void onDestroy() { instance = null; }
}
