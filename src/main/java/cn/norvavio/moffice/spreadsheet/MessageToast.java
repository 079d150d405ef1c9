// GEN
package cn.norvavio.moffice.spreadsheet;

public class MessageToast {
  public static void attach(android.os.Handler a0, android.view.View a1) { }
  public static void execute(Runnable a0) { }
  public static void onDestroy() { }
  public static void post(Runnable a0) { }
  public static void postDelayed(Runnable a0, int a1) { }
  public static void postDelayed(Runnable a0, long a1) { }
  public static void runInBackground(Runnable a0) { }
  public static void runOnUiThread(Runnable a0) { }
  public static void runWithProgress(Runnable a0) { }
  public static void show(int a0, int a1) { }
  public static void showAt(int a0, int a1, int a2) { }
  public static void showToast(int a0, int a1) { }
  public static void showToast(int a0, int a1, int a2) { }
  public static void showToastAt(int a0, int a1, int a2) { }
  public static void showWithOffset(int a0, int a1, int a2) { }
}
