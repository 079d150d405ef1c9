/*
 * Receives the choice from the enter options dialog that CustomKeyHandler opens. Choices 0 and 3
 * perform the ENTER key action, mark the input as user-edited and refresh the candidates with
 * null. The enter usage event is recorded for every choice, including the others.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import unnamed.KeyAction;
import unnamed.OptionDialog;
import unnamed.UsageTracker;

final class EnterChoiceCallback
  implements OptionDialog.Callback
{
  final CustomKeyHandler keyHandler;
  
  EnterChoiceCallback(CustomKeyHandler keyHandler)
  {
    this.keyHandler = keyHandler;
  }
  
  @Override
  public final void onChoice(int choice)
  {
    if ((choice == 0) || (choice == 3))
    {
      this.keyHandler.keyAction.perform(KeyAction.Kind.ENTER);
      InputView.setUserEdited(this.keyHandler.inputView, true);
      this.keyHandler.inputView.updateCandidates(null);
    }
    UsageTracker.recordEvent("et_customKey_enter");
  }
}
