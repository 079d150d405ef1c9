// GEN
package cn.norvavio.moffice.spreadsheet.baseframe;

public class EvBaseViewerActivity extends android.app.Activity {
  public static interface AnchorAction extends EvBaseViewerActivity.Command {
    default void onAnchorClick(android.view.View a0) { }
  }
  public static interface Command {
    default void execute(android.view.View a0) { }
  }
}
