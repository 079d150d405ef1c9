package cn.norvavio.moffice.common.beans.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical picker: draws the items of its list around the current one and moves the current
 * index by a drag of one row height, telling its listener after each change.
 */
public class WheelView<T extends WheelItem> extends View {
  public interface OnChangeListener {
    /** Listeners override one of the two names. */
    default void onChange(WheelView wheelView) { onChanged(wheelView); }

    default void onChanged(WheelView wheelView) { }
  }

  /** 002's print pages name the listener so. */
  public interface WheelChangeListener extends OnChangeListener { }

  private ArrayList<T> items = new ArrayList<T>();
  private int currIndex;
  private OnChangeListener listener;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float downY;

  public WheelView(Context context) { this(context, null); }

  public WheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  @SuppressWarnings("unchecked")
  public void setList(ArrayList<? extends T> list) {
    items = list == null ? new ArrayList<T>() : (ArrayList<T>) list;
    currIndex = Math.max(0, Math.min(currIndex, items.size() - 1));
    invalidate();
  }

  public void setCurrIndex(int index) {
    if (items.isEmpty()) { currIndex = 0; return; }
    currIndex = Math.max(0, Math.min(index, items.size() - 1));
    invalidate();
  }

  public int getCurrIndex() { return currIndex; }

  /** The item under the centre line, as the item type its caller's list holds (null when empty). */
  @SuppressWarnings("unchecked")
  public <R extends T> R getCurrentItem() { return items.isEmpty() ? null : (R) items.get(currIndex); }

  public T getSelectedItem() { return this.<T>getCurrentItem(); }

  public void setOnChangeListener(OnChangeListener listener) { this.listener = listener; }

  private float rowHeight() { return paint.getTextSize() * 2; }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downY = event.getY();
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
      int steps = (int) ((downY - event.getY()) / rowHeight());
      if (steps != 0 && !items.isEmpty()) {
        int old = currIndex;
        setCurrIndex(currIndex + steps);
        downY = event.getY();
        if (old != currIndex && listener != null) listener.onChange(this);
      }
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float cx = getWidth() / 2f, cy = getHeight() / 2f, h = rowHeight();
    for (int i = 0; i < items.size(); i++) {
      float y = cy + (i - currIndex) * h;
      if (y < -h || y > getHeight() + h) continue;
      paint.setColor(i == currIndex ? Color.BLACK : Color.GRAY);
      String t = items.get(i).getText();
      canvas.drawText(t == null ? "" : t, cx, y + paint.getTextSize() / 3, paint);
    }
  }
}
