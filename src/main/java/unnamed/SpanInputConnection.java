package unnamed;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The IME's connection to a formula text box; every call goes on to the box's platform connection.
 */
public class SpanInputConnection extends InputConnectionWrapper {
  public SpanInputConnection(InputConnection target, boolean mutable, EditText view) {
    super(target, mutable);
  }
}
