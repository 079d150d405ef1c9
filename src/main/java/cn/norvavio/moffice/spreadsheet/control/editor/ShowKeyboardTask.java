package cn.norvavio.moffice.spreadsheet.control.editor;

import unnamed.DeviceUtil;

final class ShowKeyboardTask
  implements Runnable
{
  final FunctionListDismissListener this$2;
  
  ShowKeyboardTask(FunctionListDismissListener param2)
  {
    this.this$2 = param2;
  }
  
  @Override
  public final void run()
  {
    // Shows the soft keyboard against anchorView.
    DeviceUtil.showKeyboard(this.this$2.this$1.inputView.anchorView);
  }
}
