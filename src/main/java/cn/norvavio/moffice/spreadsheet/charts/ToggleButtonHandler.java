package cn.norvavio.moffice.spreadsheet.charts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Hides the chart screen's back button when its delayed message arrives. */
class ToggleButtonHandler extends Handler {
  private final ChartActivity activity;

  ToggleButtonHandler(ChartActivity activity) {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (activity.toggleButton != null) activity.toggleButton.setVisibility(View.GONE);
  }
}
