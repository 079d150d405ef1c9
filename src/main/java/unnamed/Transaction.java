// GEN
package unnamed;

public class Transaction {
  public void commit() { }
  public void rollback() { }
  public void start() { }
}
