package unnamed;

/** The same transaction under the names the filter controller uses. */
public class TransactionManager {
  private final Transaction t;

  TransactionManager(Transaction t) { this.t = t; }

  public void start() { t.start(); }
  public void commit() { t.commit(); }
  public void rollback() { t.rollback(); }
}
