// GEN
package unnamed;

public class FunctionListMenu {
  public void show() { }
}
