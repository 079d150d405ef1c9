package unnamed;

/** File types of "print to file": PostScript, then PDF. */
public class PrintStrings {
  public static String[] fileTypes = { "ps", "pdf" };
}
