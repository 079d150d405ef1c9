package unnamed;

/** An edit of the workbook that can be committed or rolled back as a whole. */
public class Transaction {
  protected final Workbook book;
  private byte[] before;

  public Transaction(Workbook book) { this.book = book; }

  /** Remembers the workbook as it is now. */
  public void start() { before = book.snapshot(); }

  /** Keeps the edit and makes the state before it the newest undo step. */
  public void commit() {
    if (before != null) book.pushUndo(before);
    before = null;
    book.setModified(true);
    book.getActiveSheet().fireChanged(); // the undo button follows the new step
  }

  /** Drops the edit: the workbook goes back to the state start() saw. */
  public void rollback() {
    if (before != null) book.restore(before);
    before = null;
  }
}
