package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.apache.poi.ss.formula.eval.FunctionEval;

import java.util.ArrayList;
import java.util.Collections;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** The f(x) list: every function the formula engine evaluates; a pick inserts "NAME(" in the formula bar. */
public class FunctionListMenu {
  private final ActivityController activity;

  public FunctionListMenu(ActivityController activity) { this.activity = activity; }

  static ArrayList<String> names() {
    ArrayList<String> l = new ArrayList<String>(FunctionEval.getSupportedFunctionNames());
    Collections.sort(l);
    return l;
  }

  public void show() { show(null); }

  /** Shows the list; {@code onDismiss} (may be null) runs when it closes. */
  public void show(DialogInterface.OnDismissListener onDismiss) {
    final ArrayList<String> l = names();
    new AlertDialog.Builder(activity).setOnDismissListener(onDismiss).setItems(l.toArray(new String[0]), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface d, int which) {
        if (SpreadsheetLayoutManager.formulaBar != null) SpreadsheetLayoutManager.formulaBar.insertReference(l.get(which) + "(", false);
      }
    }).show();
  }
}
