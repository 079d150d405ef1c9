// GEN
package cn.norvavio.moffice;

public class Collections {
  public Object getCollection(int a0) { return null; }
}
