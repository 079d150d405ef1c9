package cn.norvavio.moffice.spreadsheet.control.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import cn.norvavio.moffice.R;

/**
 * The scrolling tab strip of the sheet tab bar: the built strip plus its container and add button
 * in reach, a read-only switch, the rename indicator, and scrolling by steps while a tab is dragged
 * to an edge.
 */
public class TabsHost extends cn.norvavio.moffice.spreadsheet.ui.tabhost.TabsHost {
  /** A sheet's tab as the bar holds it: the button, its colour, hidden and chart flags. */
  public static class TabItem {
    public final TabButton button;
    public int color;
    public boolean hidden;
    public final boolean chart;

    public TabItem(TabButton button, int color, boolean hidden, boolean chart) {
      this.button = button;
      this.hidden = hidden;
      this.chart = chart;
      setColor(color);
    }

    public TabItem(TabButton button, boolean hidden, boolean chart) { this(button, 0, hidden, chart); }

    public void setColor(int color) {
      this.color = color;
      button.setBgColor(color);
    }
  }

  /** While a tab is renamed the add button is off. */
  public final class EditIndicator {
    private boolean editing;

    public void setEditing(boolean editing) {
      this.editing = editing;
      addButton.setEnabled(!editing && !readOnly);
    }

    public boolean isEditing() { return editing; }
  }

  public ViewGroup tabContainer;
  public Button addButton;
  public final EditIndicator editIndicator = new EditIndicator();
  private HorizontalScrollView scroll;
  private boolean autoScroll = true;
  private boolean readOnly;
  private int scrollStep;
  private final Runnable stepper = new Runnable() {
    public void run() {
      scroll.smoothScrollBy(scrollStep, 0);
      postDelayed(this, 50);
    }
  };

  public TabsHost(Context c, AttributeSet attrs) {
    super(c, attrs);
    tabContainer = (ViewGroup) findViewById(R.id.custom_tabhost_tablist);
    addButton = (Button) findViewById(R.id.custom_tabhost_acrollview_add);
    scroll = (HorizontalScrollView) findViewById(R.id.custom_tabhost_scrollview);
  }

  /** Off while a tab is dragged: laying out then keeps the strip where the drag left it. */
  public void setAutoScroll(boolean on) { autoScroll = on; }

  public void setScrollStep(int step) { scrollStep = step; }

  public void startAutoScroll() {
    removeCallbacks(stepper);
    post(stepper);
  }

  public void stopAutoScroll() { removeCallbacks(stepper); }

  /** Read-only books show no add button. */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
    setAddButtonHidden(readOnly);
    addButton.setEnabled(!readOnly && !editIndicator.isEditing());
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int x = scroll.getScrollX();
    super.onLayout(changed, l, t, r, b);
    if (!autoScroll) scroll.scrollTo(x, 0);
  }
}
