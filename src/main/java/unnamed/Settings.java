package unnamed;

/** Document settings; flush makes pending formula results current before the workbook is read out. */
public class Settings {
  private final Workbook book;

  Settings(Workbook book) { this.book = book; }

  public void flush() { book.recalculate(); }

  /** The selection's rows and columns are highlighted across the sheet (off unless set). */
  public boolean isSelectionVisible() { return book.selectionVisible; }
}
