// GEN
package cn.norvavio.moffice;

public class Buttons {
  public Object zoomInButton;
  public Object zoomOutButton;
}
