/*
 * When the enter options dialog closes, this cancels and releases InputView.keyListener through
 * ThreadRunner in every case. It calls resetState only when skipReset is false.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.DialogInterface;

import unnamed.ThreadRunner;

final class EnterOptionsDismissListener
  implements DialogInterface.OnDismissListener
{
  final InputView inputView;
  
  EnterOptionsDismissListener(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    // skipReset is read through the class, so one flag governs every InputView.
    if (InputView.skipReset)
    {
      ThreadRunner.cancel(this.inputView.keyListener);
      ThreadRunner.release(this.inputView.keyListener);
    }
    else
    {
      ThreadRunner.cancel(this.inputView.keyListener);
      ThreadRunner.release(this.inputView.keyListener);
      this.inputView.resetState();
    }
  }
}
