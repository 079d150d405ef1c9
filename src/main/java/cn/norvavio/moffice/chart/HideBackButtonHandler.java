package cn.norvavio.moffice.chart;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Hides the chart screen's back button when its delayed message arrives. */
class HideBackButtonHandler extends Handler {
  private final ChartActivity activity;

  HideBackButtonHandler(ChartActivity activity) {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (activity.screenBackButton != null) activity.screenBackButton.setVisibility(View.GONE);
  }
}
