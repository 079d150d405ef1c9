package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A list of choices; the pick goes to the callback by its position. */
public final class OptionDialog {
  public interface Callback {
    void onChoice(int choice);
  }

  private OptionDialog() { }

  public static AlertDialog show(Context context, CharSequence[] items, final Callback callback) {
    return new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface d, int which) { callback.onChoice(which); }
    }).show();
  }
}
