package unnamed;

/** Workbook-wide edit state: endEdit closes an open cell edit before printing or saving. */
public class WorkbookEditor {
  private final Workbook book;
  private boolean editing;

  WorkbookEditor(Workbook book) { this.book = book; }

  public void beginEdit() { editing = true; }

  public boolean isEditing() { return editing; }

  public void endEdit() {
    if (editing) book.recalculate();
    editing = false;
  }
}
