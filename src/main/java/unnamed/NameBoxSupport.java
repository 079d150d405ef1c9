package unnamed;

/** Name box set-up on load: the layout has no name-box view, so there is nothing to set up (named in the README). */
public class NameBoxSupport {
  public static void init(Workbook book) { }
}
