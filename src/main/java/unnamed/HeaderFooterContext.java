package unnamed;

/**
 * What a header or footer code stands for when it is shown (file, page, sheet), and the three
 * sections HeaderFooterParser fills from a format.
 */
public class HeaderFooterContext {
  public String fileKey;
  public String fileName;
  public int pageNumber;
  public Sections sections = new Sections();
  public int sheetIndex;
  /** Locale name of the standard header and footer texts (set by the page setup). */
  public String standard;

  /** Shown text of the left, center and right section. */
  public static class Sections {
    public String left = "";
    public String center = "";
    public String right = "";
  }
}
