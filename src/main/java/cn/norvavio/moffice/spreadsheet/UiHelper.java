package cn.norvavio.moffice.spreadsheet;

import android.widget.Toast;

/** UI-thread helpers for views that have no handler of their own. */
public class UiHelper {
  public static void runOnUiThread(Runnable r) { MessageToast.runOnUiThread(r); }

  public static void showToast(final String text, final int duration) {
    MessageToast.runOnUiThread(new Runnable() {
      public void run() {
        if (SpreadsheetLayoutManager.gridView != null) Toast.makeText(SpreadsheetLayoutManager.gridView.getContext(), text, duration).show();
      }
    });
  }
}
