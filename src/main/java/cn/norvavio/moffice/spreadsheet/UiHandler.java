// GEN
package cn.norvavio.moffice.spreadsheet;

public class UiHandler {
  public static void post(Runnable a0) { }
}
