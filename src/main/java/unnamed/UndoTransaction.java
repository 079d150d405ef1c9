package unnamed;

/** The workbook's transaction, whose commits are the steps of undo and redo. */
public class UndoTransaction extends Transaction {
  public UndoTransaction(Workbook book) { super(book); }
}
