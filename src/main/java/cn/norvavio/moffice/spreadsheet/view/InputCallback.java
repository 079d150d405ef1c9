// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class InputCallback {
  public void onCellInput(int a0, int a1, int a2, String a3, Object a4) { }
  public void onCellInput(int a0, int a1, int a2, String a3, Runnable a4) { }
}
