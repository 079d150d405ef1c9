package unnamed;

/** Switches of the spreadsheet screen. */
public final class AppConfig2 {
  /** Debug builds show debug messages (this is not one). */
  public static boolean debugMode = false;
  /** The edit bar tells the screen its height (Edit_layout_height_change) as it changes. */
  public static boolean layoutEventsEnabled = true;

  /** Set at start from the screen size (tablet layouts). */
  public static boolean isPadScreen = false;
  /** Phone layouts: the dialogs choose their phone layout by it. */
  public static boolean isPhoneMode = true;
  /** The open workbook's path (print page counting). */
  public static String filePath;

  private AppConfig2() { }
}
