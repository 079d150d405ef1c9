package unnamed;

/** Process-wide holder of the open workbooks' sheet views. */
public class SpreadsheetApp {
  private static final SpreadsheetApp INSTANCE = new SpreadsheetApp();
  private final SheetCollections collections = new SheetCollections();

  public static SpreadsheetApp getInstance() { return INSTANCE; }

  public SheetCollections getCollections() { return collections; }
}
