package cn.norvavio.moffice.chart;

import android.app.Activity;
import android.view.View;

/** The chart screen's back button closes the screen. */
class BackButtonClickListener implements View.OnClickListener {
  private final Activity activity;

  BackButtonClickListener(Activity activity) { this.activity = activity; }

  @Override
  public void onClick(View v) { activity.finish(); }
}
