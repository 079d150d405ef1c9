package cn.norvavio.moffice.spreadsheet;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the UI thread. */
public class UiHandler {
  private static final Handler HANDLER = new Handler(Looper.getMainLooper());

  public static void post(Runnable r) { HANDLER.post(r); }
}
