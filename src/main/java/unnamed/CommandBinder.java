// GEN
package unnamed;

public class CommandBinder {
  public CommandBinder(unnamed.Workbook a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
}
