/*
 * Shows messages through one shared static Toast, so each new message replaces the previous one
 * instead of queuing behind it. Every method cancels the current toast right away, then posts a
 * Runnable that sets the text, the duration and sometimes the gravity, and then shows it. The
 * Handler is created on the first call and binds to that caller's Looper, so the first call must
 * come from a thread with a Looper, normally the UI thread; every later Runnable runs on that
 * thread. The toast field must be assigned before any method is called.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper
{
  public static Toast toast;
  private static Handler mHandler;

  public static void showCenteredText(final int resId, final int duration, final int yOffset)
  {
    if (mHandler == null)
      mHandler = new Handler();
    // The cancel happens at once on the calling thread, while the new text and show are deferred
    // to the handler's thread.
    toast.cancel();
    mHandler.post(new Runnable()
    {
      public final void run()
      {
        ToastHelper.toast.setText(resId);
        ToastHelper.toast.setDuration(duration);
        // Gravity 17 is Gravity.CENTER; the x offset of 0 keeps the toast horizontally centered,
        // and yOffset shifts it vertically.
        ToastHelper.toast.setGravity(Gravity.CENTER, 0, yOffset);
        ToastHelper.toast.show();
      }
    });
  }

  public static void showTextTimed(final int resId, final int duration)
  {
    if (mHandler == null)
      mHandler = new Handler();
    toast.cancel();
    mHandler.post(new Runnable()
    {
      public final void run()
      {
        ToastHelper.toast.setText(resId);
        ToastHelper.toast.setDuration(duration);
        ToastHelper.toast.show();
      }
    });
  }

  public static void showMessage(final String text, final int duration)
  {
    if (mHandler == null)
      mHandler = new Handler();
    toast.cancel();
    mHandler.post(new Runnable()
    {
      public final void run()
      {
        ToastHelper.toast.setText(text);
        ToastHelper.toast.setDuration(duration);
        ToastHelper.toast.show();
      }
    });
  }

  public static void showTextAtCorner(final int resId, final int duration, final int xOffset, final int yOffset)
  {
    if (mHandler == null)
      mHandler = new Handler();
    toast.cancel();
    mHandler.post(new Runnable()
    {
      public final void run()
      {
        ToastHelper.toast.setText(resId);
        ToastHelper.toast.setDuration(duration);
        // Gravity 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so xOffset and yOffset are x and
        // y offsets from the top-left corner.
        ToastHelper.toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
        ToastHelper.toast.show();
      }
    });
  }
}
