package cn.norvavio.moffice.spreadsheet;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.spreadsheet.ui.ToastHelper;

/**
 * The spreadsheet screen's message and thread helper: toasts (through ToastHelper, on the UI
 * thread whatever thread asks), posting to the UI thread, and background work. attach binds it
 * to the screen's handler and toast; onDestroy unbinds it.
 */
public class MessageToast {
  private static Handler handler;

  private static Handler handler() {
    if (handler == null) handler = new Handler(Looper.getMainLooper());
    return handler;
  }

  public static void attach(Handler h, View toastPanel) {
    handler = h;
    ToastHelper.toast = toastPanel != null ? Toast.makeText(toastPanel.getContext(), "", Toast.LENGTH_SHORT) : null;
  }

  public static void onDestroy() {
    if (handler != null) handler.removeCallbacksAndMessages(null);
    if (ToastHelper.toast != null) ToastHelper.toast.cancel();
    handler = null;
  }

  public static void post(Runnable r) { handler().post(r); }

  public static void postDelayed(Runnable r, long delay) { handler().postDelayed(r, delay); }

  public static void postDelayed(Runnable r, int delay) { postDelayed(r, (long) delay); }

  /** Runs at once on the UI thread, else posts there. */
  public static void runOnUiThread(Runnable r) {
    if (Looper.myLooper() == Looper.getMainLooper()) r.run();
    else handler().post(r);
  }

  public static void runInBackground(Runnable r) { new Thread(r, "et-work").start(); }

  /** Runs the work on the UI thread after the screen has shown its busy state. */
  public static void runWithProgress(Runnable r) { handler().post(r); }

  /** Runs now; running out of memory becomes a message instead of a crash. */
  public static void execute(Runnable r) {
    try {
      r.run();
    } catch (OutOfMemoryError e) {
      show(cn.norvavio.moffice.R.string.sheet_out_of_memory, Toast.LENGTH_LONG);
    }
  }

  public static void show(final int resId, final int duration) {
    runOnUiThread(new Runnable() {
      public void run() { if (ToastHelper.toast != null) ToastHelper.showTextTimed(resId, duration); }
    });
  }

  public static void showAt(final int resId, final int duration, final int yOffset) {
    runOnUiThread(new Runnable() {
      public void run() { if (ToastHelper.toast != null) ToastHelper.showCenteredText(resId, duration, yOffset); }
    });
  }

  public static void showToast(int resId, int duration) { show(resId, duration); }

  public static void showToast(int resId, int duration, int yOffset) { showAt(resId, duration, yOffset); }

  public static void showToastAt(int resId, int duration, int yOffset) { showAt(resId, duration, yOffset); }

  public static void showWithOffset(int resId, int duration, int yOffset) { showAt(resId, duration, yOffset); }
}
