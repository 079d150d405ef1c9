package cn.norvavio.moffice.common.beans.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A dialog over a translucent full window (the about box); no title bar. */
public class TranslucentDialog extends Dialog {
    public TranslucentDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
