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
  public static Dialog createKeyDialog(Context context, final DismissListener dismissListener)
  {
    final Dialog dialog = new Dialog(context, 2131361845);
    View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903120, null);
    view.findViewById(2131231032).setBackgroundDrawable(OfficeApp.getInstance().getBackgroundDrawable());
    dialog.setContentView(view);
    // Because it cannot be cancelled, back presses and outside touches do not close it by
    // themselves. Key events reach dismissListener through setOnKeyListener, and that
    // listener decides what happens.
    dialog.setCancelable(false);
    ((TextView)view.findViewById(2131230921)).setText(GlobalState.packageName);
    view.findViewById(2131231033).setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // Dismisses first and then notifies, so onCancelled runs with the dialog already closing.
        dialog.dismiss();
        dismissListener.onCancelled();
      }
    });
    dialog.setOnKeyListener(dismissListener);
    return dialog;
  }

  public static CustomDialog createThreeButtonDialog(Context context, final Runnable onPositive, final Runnable onNeutral, final Runnable onNegative)
  {
    // The positive button reuses the title string as its label. Each handler cancels the dialog
    // before running its Runnable, and none of the three Runnables may be null.
    return new CustomDialog(context, CustomDialog.Type.NORMAL).setTitleText(context.getResources().getString(2131100618)).setMessageText(context.getResources().getString(2131100629)).setPositiveButton(context.getResources().getString(2131100618), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialogInterface, int which)
      {
        dialogInterface.cancel();
        onPositive.run();
      }
    }).setNeutralButton(context.getResources().getString(2131100619), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialogInterface, int which)
      {
        dialogInterface.cancel();
        onNeutral.run();
      }
    }).setNegativeButton(context.getResources().getString(2131100604), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialogInterface, int which)
      {
        dialogInterface.cancel();
        onNegative.run();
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
