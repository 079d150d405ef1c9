/*
 * Forwards loss of focus on the editor to InputView.onEditorLostFocus. Gaining focus is ignored.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.view.View;

final class EditorFocusListener
  implements View.OnFocusChangeListener
{
  final InputView inputView;
  
  EditorFocusListener(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus) {
      this.inputView.onEditorLostFocus();
    }
  }
}
