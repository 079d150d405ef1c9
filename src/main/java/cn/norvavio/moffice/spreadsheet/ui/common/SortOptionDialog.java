/*
 * A sort-options dialog with four spinners (column, key, order, second order), a header with a
 * two-position horizontal scroller, and OK and Cancel buttons. setItems must be called before the
 * dialog is first shown, because onCreate fills the key and second-order spinners from items. On
 * OK, if the column is not at position 0, the selections and the scroller's position go to the
 * OnConfirmListener and the dialog closes. show() and dismiss() register and unregister this
 * dialog with the Context, which must be an ActivityController or the cast fails.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.norvavio.moffice.common.beans.ActivityController;

public final class SortOptionDialog extends Dialog
  implements View.OnClickListener, ActivityController.Callback
{
  private Button cancelButton = null;
  private Spinner columnSpinner = null;
  private Spinner keySpinner = null;
  private ColumnScroller scroller = null;
  private OnConfirmListener resultListener;
  private Context mContext;
  private Button okButton = null;
  private Spinner orderSpinner = null;
  private Spinner secondOrderSpinner = null;
  private String[] items = null;

  private View headerView = null;

  public SortOptionDialog(Context context)
  {
    super(context);
    this.mContext = context;
  }

  /**
   * Returns "" when the spinner has no selection, for example when it was filled from an empty
   * array, so the listener never receives null.
   */
  private static String getSpinnerValue(Spinner spinner)
  {
    Object item = spinner.getSelectedItem();
    if (item == null)
      return "";
    return item.toString();
  }

  /**
   * Builds a new ArrayAdapter on each call, so filling a spinner again replaces its items.
   */
  private void fillSpinner(Spinner spinner, String[] items)
  {
    ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, items);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
  }

  public final void setResultListener(OnConfirmListener listener)
  {
    this.resultListener = listener;
  }

  /**
   * Sets the window width to 95% of the display width; for example, a 1080 px display gives
   * (int)(0.95 * 1080) = 1026.
   */
  public final void adjustWidth(int paramInt)
  {
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = (int)(0.95D * display.getWidth());
    getWindow().setAttributes(params);
  }

  public final void setSizeHint(int paramInt)
  {
  }

  public final void dismiss()
  {
    ((ActivityController)this.mContext).removeCallback(this);
    super.dismiss();
  }

  public final void setItems(String[] items)
  {
    this.items = items;
  }

  public final void onClick(View view)
  {
    if (view == this.okButton)
    {
      // Position 0 of the column spinner is rejected with a toast, and the dialog stays open.
      // onCreate preselects position 1, so the default choice passes.
      if (this.columnSpinner.getSelectedItemPosition() == 0)
        Toast.makeText(getContext(), 2131100302, Toast.LENGTH_SHORT).show();
      else
      {
        // The arguments are, in order: column position, key text, whether the header is scrolled
        // right, order position, and second-order text. resultListener must be set before OK is
        // pressed.
        this.resultListener.onConfirm(this.columnSpinner.getSelectedItemPosition(), getSpinnerValue(this.keySpinner), this.scroller.isScrolledRight(), this.orderSpinner.getSelectedItemPosition(), getSpinnerValue(this.secondOrderSpinner));
        dismiss();
      }
    }
    else if (view == this.cancelButton)
      dismiss();
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2130903111);
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = (int)(0.95D * display.getWidth());
    getWindow().setAttributes(params);
    this.columnSpinner = ((Spinner)findViewById(2131230981));
    this.keySpinner = ((Spinner)findViewById(2131230982));
    this.orderSpinner = ((Spinner)findViewById(2131230984));
    this.secondOrderSpinner = ((Spinner)findViewById(2131230985));
    fillSpinner(this.columnSpinner, getContext().getResources().getStringArray(2131165206));
    this.columnSpinner.setSelection(1);
    // The order spinner is filled from the same string array as the column spinner.
    fillSpinner(this.orderSpinner, getContext().getResources().getStringArray(2131165206));
    this.okButton = ((Button)findViewById(2131230986));
    this.cancelButton = ((Button)findViewById(2131230987));
    this.okButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.headerView = findViewById(2131230983);
    this.scroller = new ColumnScroller(this.headerView);
    fillSpinner(this.keySpinner, this.items);
    fillSpinner(this.secondOrderSpinner, this.items);
  }

  public final void show()
  {
    ((ActivityController)this.mContext).addCallback(this);
    super.show();
  }

  public static abstract interface OnConfirmListener
  {
    public abstract void onConfirm(int column, String key, boolean headerScrolledRight, int order, String secondOrder);
  }

  private final class ColumnScroller
    implements View.OnClickListener, View.OnTouchListener
  {
    private ImageView scrollButton = null;
    private HorizontalScrollView scrollView = null;
    private View view = null;

    /**
     * A click on the scroll button jumps the header between its two ends, and letting go after a
     * drag snaps it to the nearer end.
     */
    public ColumnScroller(View view)
    {
      this.view = view;
      this.scrollButton = ((ImageView)this.view.findViewById(2131231040));
      this.scrollView = ((HorizontalScrollView)this.view.findViewById(2131231039));
      this.scrollButton.setOnClickListener(this);
      this.scrollView.setOnTouchListener(this);
    }

    /**
     * Any nonzero offset counts as scrolled right, including a position partway through a scroll
     * animation.
     */
    public final boolean isScrolledRight()
    {
      return this.scrollView.getScrollX() != 0;
    }

    public final void onClick(View view)
    {
      // 65535 is past the content width; HorizontalScrollView clamps the target to its maximum
      // scroll, so this reaches the right end.
      if (this.scrollView.getScrollX() == 0)
        this.scrollView.smoothScrollTo(65535, 0);
      else
        this.scrollView.smoothScrollTo(0, 0);
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
      boolean consumed = true;
      int action = event.getAction();
      int width = this.scrollView.getWidth();
      // Action 1 is ACTION_UP. For a 400 px wide view the threshold is 100: a release at scrollX
      // 99 snaps left, and one at 100 snaps right. Only this up event is consumed; the others
      // return false, so dragging still scrolls normally.
      if ((view == this.scrollView) && (action == MotionEvent.ACTION_UP))
      {
        // snap to either end depending on how far the user dragged
        if (this.scrollView.getScrollX() < width / 4)
          this.scrollView.smoothScrollTo(0, 0);
        else
          this.scrollView.smoothScrollTo(65535, 0);
      }
      else
        consumed = false;
      return consumed;
    }
  }
}
