package cn.norvavio.moffice.spreadsheet.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/**
 * Title bar of the spreadsheet's full-screen dialogs: back and the title on the left; on the
 * right close while nothing has changed, cancel and OK once something has (setDirtyMode).
 */
public class EtTitleBar extends LinearLayout {
  public final ImageButton mReturn;
  public final TextView mTitle;
  public final ImageButton mClose;
  public final Button mCancel;
  public final Button mOk;

  public EtTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    mReturn = new ImageButton(context);
    mReturn.setId(R.id.title_bar_return);
    mReturn.setImageResource(android.R.drawable.ic_media_previous);
    addView(mReturn);
    mTitle = new TextView(context);
    addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    mClose = new ImageButton(context);
    mClose.setId(R.id.title_bar_close);
    mClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    addView(mClose);
    mCancel = new Button(context);
    mCancel.setId(R.id.title_bar_cancel);
    mCancel.setText(R.string.public_cancel);
    addView(mCancel);
    mOk = new Button(context);
    mOk.setId(R.id.title_bar_ok);
    mOk.setText(R.string.public_ok);
    addView(mOk);
    setDirtyMode(false);
  }

  public void setTitle(String title) { mTitle.setText(title); }

  /** Something was changed: cancel and OK replace close. */
  public void setDirtyMode(boolean dirty) {
    mClose.setVisibility(dirty ? View.GONE : View.VISIBLE);
    mCancel.setVisibility(dirty ? View.VISIBLE : View.GONE);
    mOk.setVisibility(dirty ? View.VISIBLE : View.GONE);
  }

  /** The view laid under the status bar when the dialog's window is translucent. */
  public View getContentRoot() { return this; }
}
