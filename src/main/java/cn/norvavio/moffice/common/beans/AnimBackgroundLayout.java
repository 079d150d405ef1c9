// GEN
package cn.norvavio.moffice.common.beans;

public class AnimBackgroundLayout extends cn.norvavio.moffice.common.beans.AnimFrameLayout {
  public void setActivity(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { }
  public void setFilePath(String a0) { }
}
