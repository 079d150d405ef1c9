package unnamed;

import android.text.Editable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.widget.EditText;

/** A coloured span of the formula bar that can be selected (drawn highlighted) as a whole. */
public class SelectableSpan extends CharacterStyle implements UpdateAppearance {
  final int color = SpanState.nextColor();
  private boolean selected;

  public boolean isSelected() { return selected; }

  /** Changes the state and redraws the span in the given box (if any). */
  public void setSelected(boolean selected, EditText edit) {
    this.selected = selected;
    if (edit == null) return;
    Editable t = edit.getText();
    int start = t.getSpanStart(this);
    if (start >= 0) t.setSpan(this, start, t.getSpanEnd(this), t.getSpanFlags(this));
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setColor(color);
    if (selected) tp.bgColor = SpanState.selectionColor;
  }
}
