// GEN
package unnamed;

public class SheetTabBar {
  public Object tabBar;
  public void finishLoading() { }
  public int getTabCount() { return 0; }
  public void prepare() { }
  public void setAuto(boolean a0) { }
  public void show() { }
}
