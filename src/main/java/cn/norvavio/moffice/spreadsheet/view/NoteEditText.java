package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.GridKeyHandler;
import unnamed.Worksheet;

/**
 * The comment editor over the grid: editComment shows it with a comment's text; the Back key or
 * the grid's commitEdit writes the text back into that comment. Keys before the IME go to the grid's
 * key handler first.
 */
public class NoteEditText extends EditText {
  private GridKeyHandler keyHandler;
  private Worksheet sheet;
  private int row, column;

  public NoteEditText(Context context) { this(context, null); }

  public NoteEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnKeyPreImeListener(GridKeyHandler handler) { keyHandler = handler; }

  public void editComment(Worksheet ws, int row, int column, String text) {
    this.sheet = ws;
    this.row = row;
    this.column = column;
    setText(text);
    setVisibility(VISIBLE);
    requestFocus();
  }

  /** Writes the text into the comment being edited and hides the editor. */
  public void commit() {
    if (sheet == null) return;
    unnamed.CommentEditing.setText(sheet, row, column, getText().toString());
    sheet = null;
    setVisibility(GONE);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && sheet != null) {
      commit();
      return true;
    }
    if (keyHandler != null && keyHandler.onKeyPreIme(this, keyCode, event)) return true;
    return super.onKeyPreIme(keyCode, event);
  }
}
