package unnamed;

/** Formula parser options taken from the app settings: the UI language function names may be typed in. */
public class ParseConfig {
  public final AppConfig.UILanguage language;

  private ParseConfig(AppConfig.UILanguage language) { this.language = language; }

  public static ParseConfig from(AppConfig config) { return new ParseConfig(AppConfig.language); }
}
