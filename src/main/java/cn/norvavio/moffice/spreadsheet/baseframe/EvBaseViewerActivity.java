package cn.norvavio.moffice.spreadsheet.baseframe;

import android.view.View;

import cn.norvavio.moffice.common.beans.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the document screens: toolbar views are bound to Commands, and a tap on a bound view
 * (or onViewClick from code, e.g. for the Menu key) runs its command.
 */
public class EvBaseViewerActivity extends ActivityController {
  /** What a toolbar button does. */
  public static interface Command {
    default void execute(View v) { }
  }

  /** A command that opens a popup at its button: a tap runs onAnchorClick with the button. */
  public static interface AnchorAction extends Command {
    void onAnchorClick(View v);

    default void execute(View v) { onAnchorClick(v); }
  }

  private final Map<View, Command> commands = new HashMap<View, Command>();

  /** Makes a tap on the view run the command; a missing view or command binds nothing. */
  public void bindListener(View view, final Command command) {
    if (view == null || command == null) return;
    commands.put(view, command);
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { command.execute(v); }
    });
  }

  /** Runs the command bound to the view, as a tap would. */
  public void onViewClick(View view) {
    Command c = commands.get(view);
    if (c != null) c.execute(view);
  }
}
