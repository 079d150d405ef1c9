package cn.norvavio.moffice.spreadsheet.control.editor;

import unnamed.DeviceUtil;

final class HideKeyboardTask
  implements Runnable
{
  final InputView this$0;
  
  HideKeyboardTask(InputView paramInputView)
  {
    this.this$0 = paramInputView;
  }
  
  @Override
  public final void run()
  {
    // Wrapped as a Runnable so the keyboard can be hidden on a later pass.
    DeviceUtil.hideKeyboard(this.this$0.editText);
  }
}
