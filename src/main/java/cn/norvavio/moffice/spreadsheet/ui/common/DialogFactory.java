/*
 * Builds two dialogs. createKeyDialog makes a custom-layout dialog that cannot be cancelled, shows
 * the package name, and routes key events and one button's click to a DismissListener.
 * createThreeButtonDialog makes a CustomDialog whose positive, neutral and negative buttons each
 * cancel the dialog and then run their own Runnable.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.spreadsheet.GlobalState;

public final class DialogFactory
{
  public static Dialog createKeyDialog(Context paramContext, final DismissListener paramDismissListener)
  {
    final Dialog localDialog = new Dialog(paramContext, 2131361845);
    View localView = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903120, null);
    localView.findViewById(2131231032).setBackgroundDrawable(OfficeApp.getInstance().getBackgroundDrawable());
    localDialog.setContentView(localView);
    // Because it cannot be cancelled, back presses and outside touches do not close it by
    // themselves. Key events reach paramDismissListener through setOnKeyListener, and that
    // listener decides what happens.
    localDialog.setCancelable(false);
    ((TextView)localView.findViewById(2131230921)).setText(GlobalState.packageName);
    localView.findViewById(2131231033).setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramView)
      {
        // Dismisses first and then notifies, so onCancelled runs with the dialog already closing.
        localDialog.dismiss();
        paramDismissListener.onCancelled();
      }
    });
    localDialog.setOnKeyListener(paramDismissListener);
    return localDialog;
  }

  public static CustomDialog createThreeButtonDialog(Context paramContext, final Runnable paramRunnable1, final Runnable paramRunnable2, final Runnable paramRunnable3)
  {
    // The positive button reuses the title string as its label. Each handler cancels the dialog
    // before running its Runnable, and none of the three Runnables may be null.
    return new CustomDialog(paramContext, CustomDialog.Type.NORMAL).setTitleText(paramContext.getResources().getString(2131100618)).setMessageText(paramContext.getResources().getString(2131100629)).setPositiveButton(paramContext.getResources().getString(2131100618), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        paramDialogInterface.cancel();
        paramRunnable1.run();
      }
    }).setNeutralButton(paramContext.getResources().getString(2131100619), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        paramDialogInterface.cancel();
        paramRunnable2.run();
      }
    }).setNegativeButton(paramContext.getResources().getString(2131100604), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        paramDialogInterface.cancel();
        paramRunnable3.run();
      }
    });
  }

  /**
   * One object serves both as the dialog's key listener and as the callback for the close button.
   */
  public static abstract interface DismissListener extends DialogInterface.OnKeyListener
  {
    public abstract void onCancelled();
  }
}
