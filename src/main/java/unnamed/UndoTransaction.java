// GEN
package unnamed;

public class UndoTransaction extends Transaction {
  public void commit() { }
  public void rollback() { }
  public void start() { }
}
