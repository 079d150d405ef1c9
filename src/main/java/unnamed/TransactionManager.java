// GEN
package unnamed;

public class TransactionManager {
  public Object commit() { return null; }
  public Object rollback() { return null; }
  public Object start() { return null; }
}
