/*
 * Runnable posted by FunctionListDismissListener that asks DeviceUtil to show the keyboard for the
 * anchor view. It reaches that view through the listener's key handler and its InputView.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import unnamed.DeviceUtil;

final class ShowKeyboardTask
  implements Runnable
{
  final FunctionListDismissListener dismissListener;
  
  ShowKeyboardTask(FunctionListDismissListener dismissListener)
  {
    this.dismissListener = dismissListener;
  }
  
  @Override
  public final void run()
  {
    DeviceUtil.showKeyboard(this.dismissListener.keyHandler.inputView.anchorView);
  }
}
