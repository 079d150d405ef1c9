package cn.norvavio.moffice.spreadsheet.baseframe;

import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.spreadsheet.ActionFactory;

/**
 * Base of the editor screens: the action factory, the document view binder, the open/close
 * animation controller and the views that follow orientation changes.
 */
public class EvBaseEditorActivity extends EvBaseViewerActivity implements View.OnClickListener {
  public final ViewBinder viewBinder = new ViewBinder();
  public AnimController animController = new AnimController(this);
  private ActionFactory actionFactory;

  public void setActionFactory(ActionFactory factory) { actionFactory = factory; }

  public ActionFactory getActionFactory() { return actionFactory; }

  /** The view follows orientation changes of this screen. */
  public void attachView(ActivityController.Listener view) { if (view != null) addOrientationListener(view); }

  public void attachView(Object view) {
    if (view instanceof ActivityController.Listener) attachView((ActivityController.Listener) view);
  }

  /** Called when the floating action button appears (full screen); screens may hide it again. */
  public void onActionButtonShown() { }

  @Override
  public void onClick(View v) { onViewClick(v); }

  /** Sees the window's touches before the views (outside taps that end a tab rename, ...). */
  public final unnamed.TouchManager touchManager = new unnamed.TouchManager();

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (touchManager.dispatch(ev)) return true;
    return super.dispatchTouchEvent(ev);
  }
}
