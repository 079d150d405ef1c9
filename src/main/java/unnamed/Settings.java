package unnamed;

/** Document settings; flush makes pending formula results current before the workbook is read out. */
public class Settings {
  private final Workbook book;

  Settings(Workbook book) { this.book = book; }

  public void flush() { book.recalculate(); }
}
