// GEN
package cn.norvavio.moffice.common.beans;

public class SetTitleById {
  public cn.norvavio.moffice.common.beans.SetMessageById setMessageById(int a0) { return null; }
}
