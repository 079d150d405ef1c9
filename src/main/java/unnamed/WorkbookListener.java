// GEN
package unnamed;

public class WorkbookListener {
  public void onDispose() { }
  public void onLoadComplete() { }
  public void onLoadEnd() { }
  public void onUpdate() { }
}
