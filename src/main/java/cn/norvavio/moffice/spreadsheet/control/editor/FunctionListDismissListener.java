/*
 * When the function list dialog closes, this posts a ShowKeyboardTask on the anchor view. The
 * keyboard is therefore shown from that view's message queue after the dismiss callback returns,
 * not inside it.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.DialogInterface;

final class FunctionListDismissListener
  implements DialogInterface.OnDismissListener
{
  final CustomKeyHandler keyHandler;
  
  FunctionListDismissListener(CustomKeyHandler keyHandler)
  {
    this.keyHandler = keyHandler;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    this.keyHandler.inputView.anchorView.post(new ShowKeyboardTask(this));
  }
}
