package cn.norvavio.moffice.spreadsheet.control.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DragData;
import unnamed.DragListener;
import unnamed.ItemDragCallback;

/**
 * The sheet tab bar that SheetTabsController drives: the built bar (spread out, collapsed,
 * expanded) holding one TabItem a sheet, in sheet order. Hidden sheets' tabs stay in the strip but
 * are not shown unless hidden sheets are forced visible; chart sheets' tabs can be left out the
 * same way. A tab can be dragged along the strip: the bar then takes the touches and tells the
 * drag listeners of the strip and of the tab under the finger (see DragData).
 */
public class EvolutionTabsHost extends cn.norvavio.moffice.spreadsheet.ui.tabhost.EvolutionTabsHost {
  private static boolean loaded;
  public final TabsHost tabBar;
  private final ArrayList<TabsHost.TabItem> items = new ArrayList<TabsHost.TabItem>();
  private final HashMap<View, DragListener> dragListeners = new HashMap<View, DragListener>();
  private boolean forceUnhide;
  private boolean hideChartSheet;
  private boolean dragging;
  private Bundle dragExtras;
  private ItemDragCallback shadow;
  private View over;
  private float dragX;

  public EvolutionTabsHost(Context context, AttributeSet attrs) {
    super(context, attrs);
    tabBar = (TabsHost) tabsHost;
  }

  /** True once a tab bar has been laid out. */
  public static boolean isLoaded() { return loaded; }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    loaded = true;
  }

  public void addTab(TabsHost.TabItem item) { items.add(item); }

  public ArrayList<TabsHost.TabItem> getTabItems() { return items; }

  public void clearTabs() {
    items.clear();
    clearAllTabs();
  }

  /** Ends a drag in progress and forgets the tabs' drag listeners. */
  public void reset() {
    if (dragging) endDrag(false);
    dragListeners.clear();
    tabBar.stopAutoScroll();
  }

  public void setForceUnhide(boolean force) { forceUnhide = force; }

  public boolean isForceUnhide() { return forceUnhide; }

  public void setHideChartSheet(boolean hide) { hideChartSheet = hide; }

  /** Puts the items' buttons in the strip, showing or hiding each, and the add button last. */
  public void refreshTabs() {
    clearAllTabs();
    for (TabsHost.TabItem item : items) setData(new cn.norvavio.moffice.spreadsheet.ui.tabhost.TabsHost.TabEntry(item.button, false));
    reloadTabs();
    for (TabsHost.TabItem item : items) {
      boolean gone = (item.hidden && !forceUnhide) || (item.chart && hideChartSheet);
      item.button.setVisibility(gone ? View.GONE : View.VISIBLE);
      item.button.setHiddenIconVisiable(item.hidden);
      item.button.setBgColor(item.color);
    }
    if (tabBar.addButton.getParent() == null) tabBar.tabContainer.addView(tabBar.addButton);
  }

  /** Gives the selected tab the key focus. */
  public void requestTabFocus() {
    int i = tabsHost.getSelectedIndex();
    if (i >= 0 && i < items.size()) {
      items.get(i).button.setFocusable(true);
      items.get(i).button.requestFocus();
    }
  }

  /** A touch outside the bar's popups: the tab menu closes, and a drag ends where it is. */
  public void onOutsideTouch() {
    TabButton.hideMenu();
    if (dragging) endDrag(true);
  }

  public void setDragListener(View view, DragListener l) { dragListeners.put(view, l); }

  public void prepareDrag() {
    if (dragging) endDrag(false);
    over = null;
  }

  /** Starts dragging; the bar takes the touches of the gesture from now on. */
  public void startDrag(Bundle extras, ItemDragCallback callback, boolean unused1, boolean unused2) {
    dragExtras = extras;
    shadow = callback;
    dragging = true;
    over = tabBar.tabContainer.getChildAt(extras.getInt("index"));
    tell(tabBar.tabContainer, 1);
    for (int i = 0; i < tabBar.tabContainer.getChildCount(); i++) tell(tabBar.tabContainer.getChildAt(i), 1);
  }

  private void tell(View v, int action) {
    DragListener l = v == null ? null : dragListeners.get(v);
    if (l != null) l.onDrag(v, new DragData(action, dragX, dragExtras));
  }

  /** The tab (not the add button) under window x, or null. */
  private View tabAt(float x) {
    int[] p = new int[2];
    for (int i = 0; i < tabBar.tabContainer.getChildCount(); i++) {
      View c = tabBar.tabContainer.getChildAt(i);
      if (c == tabBar.addButton || c.getVisibility() == View.GONE) continue;
      c.getLocationInWindow(p);
      if (x >= p[0] && x < p[0] + c.getWidth()) return c;
    }
    return null;
  }

  private void endDrag(boolean drop) {
    if (drop) tell(over, 3);
    tell(tabBar.tabContainer, 4);
    for (int i = 0; i < tabBar.tabContainer.getChildCount(); i++) tell(tabBar.tabContainer.getChildAt(i), 4);
    dragging = false;
    shadow = null;
    invalidate();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (!dragging) return super.dispatchTouchEvent(ev);
    int[] p = new int[2];
    getLocationInWindow(p);
    dragX = p[0] + ev.getX();
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE: {
        tell(tabBar.tabContainer, 2);
        View v = tabAt(dragX);
        if (v != null && v != over) {
          tell(over, 6);
          over = v;
          tell(v, 5);
        } else {
          tell(over, 2);
        }
        break;
      }
      case MotionEvent.ACTION_UP:
        endDrag(true);
        break;
      case MotionEvent.ACTION_CANCEL:
        endDrag(false);
        break;
      default:
        break;
    }
    invalidate();
    return true;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (dragging && shadow != null) {
      int[] p = new int[2];
      getLocationInWindow(p);
      shadow.drawShadow(canvas, dragX - p[0], 0);
    }
  }
}
