/*
 * Runnable that asks DeviceUtil to hide the keyboard for the shared InputView's editText. The
 * editText is read when the task runs, not when it is created.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import unnamed.DeviceUtil;

final class HideKeyboardTask
  implements Runnable
{
  final InputView inputView;
  
  HideKeyboardTask(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void run()
  {
    DeviceUtil.hideKeyboard(this.inputView.editText);
  }
}
