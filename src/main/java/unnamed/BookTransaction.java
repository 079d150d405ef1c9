package unnamed;

/** A workbook edit started from the sheet tabs: undoable as a whole, or rolled back. */
public class BookTransaction extends Transaction {
  public BookTransaction(Workbook book) { super(book); }
}
