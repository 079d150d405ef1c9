// GEN
package unnamed;

public class SheetTask {
  protected void execute(unnamed.Worksheet a0) { }
}
