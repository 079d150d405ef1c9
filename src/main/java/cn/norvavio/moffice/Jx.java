// GEN
package cn.norvavio.moffice;

public class Jx {
  public Object iV() { return null; }
}
