/*
 * Inflates a bar holding an input field and a finish button, and passes its events to two
 * listeners set from outside. A finish click goes to the SelectListener. show() and hide() notify
 * the ModeListener before changing visibility, so that listener must be set before either is
 * called.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

public class CellSelectView extends FrameLayout
  implements View.OnClickListener
{
  private SelectListener cellSelectListener = null;
  public Button finishButton;
  public EditText inputEdit;
  private ModeListener modeListener = null;
  public View rootView;

  public CellSelectView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The layout is inflated with no parent and then added as the only child of this FrameLayout.
    this.rootView = LayoutInflater.from(context).inflate(2130903117, null);
    addView(this.rootView);
    this.finishButton = ((Button)this.rootView.findViewById(2131231021));
    this.inputEdit = ((EditText)this.rootView.findViewById(2131231020));
    this.finishButton.setOnClickListener(this);
  }

  public final void hide()
  {
    // The listener is told first, then the view is set to GONE (8).
    this.modeListener.onHidden();
    setVisibility(View.GONE);
  }

  public void onClick(View view)
  {
    // Only onFinish is invoked here; a click made while no SelectListener is set is ignored.
    if ((view == this.finishButton) && (this.cellSelectListener != null))
      this.cellSelectListener.onFinish();
  }

  public void setCellSelectListener(SelectListener listener)
  {
    this.cellSelectListener = listener;
  }

  public void setCellSelectModeListener(ModeListener listener)
  {
    this.modeListener = listener;
  }

  public final void show()
  {
    this.modeListener.onShown();
    // 0 is VISIBLE; the listener has already been notified before the view appears.
    setVisibility(View.VISIBLE);
  }

  public static abstract interface ModeListener
  {
    public abstract void onShown();

    public abstract void onHidden();
  }

  public static abstract interface SelectListener
  {
    public abstract void onCancel();

    public abstract void onFinish();
  }
}
