package cn.norvavio.moffice.spreadsheet.baseframe;

import android.app.Activity;
import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** The opening and closing of a screen started with an animation (FLAG_ANIM). */
public class AnimController {
  private final Activity activity;

  public AnimController(Activity activity) { this.activity = activity; }

  /** The document is ready: the grid replaces the opening picture. */
  public void onStart() {
    if (SpreadsheetLayoutManager.galleryTopView != null) SpreadsheetLayoutManager.galleryTopView.setVisibility(View.GONE);
    if (SpreadsheetLayoutManager.gridView != null) SpreadsheetLayoutManager.gridView.setVisibility(View.VISIBLE);
    View p = activity.findViewById(cn.norvavio.moffice.R.id.et_load_progress);
    if (p != null) p.setVisibility(View.GONE);
  }

  /** The closing animation ended: the screen goes. */
  public void onEnd() { activity.finish(); }
}
