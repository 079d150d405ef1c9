// GEN
package cn.norvavio.moffice.common.beans;

public class SetMessageById {
  public cn.norvavio.moffice.common.beans.SetIconById setIconById(int a0) { return null; }
}
