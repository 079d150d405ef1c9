package unnamed;

/** An edit of a worksheet run as one undoable step: apply runs execute inside the book's transaction. */
public abstract class SheetTask {
  protected abstract void execute(Worksheet worksheet);

  /** Runs the task on the sheet; a failure rolls the sheet back and is passed on. */
  public void apply(Worksheet worksheet) {
    if (worksheet == null) return;
    Transaction t = worksheet.getBook().getTransaction();
    t.start();
    try {
      execute(worksheet);
      t.commit();
    } catch (RuntimeException e) {
      t.rollback();
      throw e;
    }
  }
}
