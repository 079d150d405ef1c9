package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.DialogInterface;

final class FunctionListDismissListener
  implements DialogInterface.OnDismissListener
{
  final CustomKeyHandler this$1;
  
  FunctionListDismissListener(CustomKeyHandler param28)
  {
    this.this$1 = param28;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    // Posted so the keyboard is requested after the dismiss handling has returned.
    this.this$1.inputView.anchorView.post(new ShowKeyboardTask(this));
  }
}
