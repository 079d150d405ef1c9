package cn.norvavio.moffice.spreadsheet.charts;

import android.view.View;

/** The chart screen's back button closes the screen. */
class ToggleButtonClickListener implements View.OnClickListener {
  private final ChartActivity activity;

  ToggleButtonClickListener(ChartActivity activity) { this.activity = activity; }

  @Override
  public void onClick(View v) { activity.finish(); }
}
