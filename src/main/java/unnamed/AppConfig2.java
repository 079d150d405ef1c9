package unnamed;

/** Debug switches of the spreadsheet screen; debug builds set them (this is not one). */
public final class AppConfig2 {
  public static boolean debugMode = false;

  private AppConfig2() { }
}
