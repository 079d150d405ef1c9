package cn.norvavio.moffice.spreadsheet.control.editor;

import unnamed.KeyAction;
import unnamed.OptionDialog;
import unnamed.UsageTracker;

final class EnterChoiceCallback
  implements OptionDialog.Callback
{
  final CustomKeyHandler this$1;
  
  EnterChoiceCallback(CustomKeyHandler param28)
  {
    this.this$1 = param28;
  }
  
  @Override
  public final void onChoice(int paramInt)
  {
    // Choices 0 and 3 commit the input; any other choice only records the event.
    if ((paramInt == 0) || (paramInt == 3))
    {
      this.this$1.keyAction.perform(KeyAction.Kind.ENTER);
      InputView.access$13200(this.this$1.inputView, true);
      this.this$1.inputView.updateCandidates(null);
    }
    // Recorded for every choice, whether or not the input was committed.
    UsageTracker.recordEvent("et_customKey_enter");
  }
}
