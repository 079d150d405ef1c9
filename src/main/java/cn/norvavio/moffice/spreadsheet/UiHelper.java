// GEN
package cn.norvavio.moffice.spreadsheet;

public class UiHelper {
  public static void runOnUiThread(Runnable a0) { }
  public static void showToast(String a0, int a1) { }
}
