/*
 * Runnable that reports the editor's current selection start and end to
 * InputView.spanSelectionChanged, tagged with Selection.SELECTION_START. It does nothing when
 * editText is null or the text is empty. The empty check comes first, so charAt(0) is never called
 * on empty text.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.text.Editable;
import android.text.Selection;

final class SelectionUpdateTask
  implements Runnable
{
  final InputView inputView;
  
  SelectionUpdateTask(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void run()
  {
    if (this.inputView.editText != null)
    {
      Editable text = this.inputView.editText.getText();
      // The selection is only processed when the first character passes isFormulaStart.
      if ((text.length() > 0) && (InputView.isFormulaStart(this.inputView, text.charAt(0)))) {
        InputView.spanSelectionChanged(this.inputView, Selection.SELECTION_START, this.inputView.editText.getSelectionStart(), this.inputView.editText.getSelectionEnd());
      }
    }
  }
}
