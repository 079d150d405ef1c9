package unnamed;

/**
 * Binds a loaded book to its view: BookView.setSheet has already put the sheet on the grid before this runs, so
 * it adds nothing (named in the README).
 */
public class SheetViewBinder {
  public static void bind(Workbook book, BookView view, Object container) { }
}
