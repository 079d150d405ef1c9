// GEN
package cn.norvavio.moffice.common.beans;

public class Anchor {
  public int getHeight() { return 0; }
  public int getId() { return 0; }
  public void getLocationOnScreen(int[] a0) { }
  public int getWidth() { return 0; }
}
