package unnamed;

/** The workbook's transaction, whose commits are the steps of undo and redo. */
public class UndoTransaction extends BookTransaction {
  public UndoTransaction(Workbook book) { super(book); }
}
