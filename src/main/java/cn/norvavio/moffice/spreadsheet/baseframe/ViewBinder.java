package cn.norvavio.moffice.spreadsheet.baseframe;

import android.app.Activity;
import android.view.View;

/** Ties the document view to its screen: the view gets the activity and sends long clicks to the click handler. */
public class ViewBinder {
  public void bind(final EvBaseView view, Activity activity, final View.OnClickListener clicks) {
    if (view == null) return;
    view.setInitialize(activity);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View v) { clicks.onClick(v); return true; }
    });
  }
}
