package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The IME's connection to a formula box. Deleting before the caret removes a whole span
 * (a coloured cell reference) at once when the caret sits at the span's end; the rest goes
 * to the platform connection.
 */
public class SpanInputConnection extends InputConnectionWrapper {
  private final EditText view;

  public SpanInputConnection(InputConnection target, boolean mutable, EditText view) {
    super(target, mutable);
    this.view = view;
  }

  @Override
  public boolean deleteSurroundingText(int beforeLength, int afterLength) {
    Editable text = view.getText();
    int start = Selection.getSelectionStart(text), end = Selection.getSelectionEnd(text);
    if (beforeLength == 1 && afterLength == 0 && start == end && start > 0) {
      for (Object span : text.getSpans(start, start, android.text.style.CharacterStyle.class)) {
        int s = text.getSpanStart(span), e = text.getSpanEnd(span);
        if (e == start && s < e) {
          text.delete(s, e);
          return true;
        }
      }
    }
    return super.deleteSurroundingText(beforeLength, afterLength);
  }
}
