// GEN
package cn.norvavio.moffice;

public class AX {
  public Object getBitmap() { return null; }
}
