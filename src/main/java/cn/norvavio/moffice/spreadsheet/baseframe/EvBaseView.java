package cn.norvavio.moffice.spreadsheet.baseframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

/**
 * A scrollable, zoomable document view. It keeps the scroll offset (offsetX, offsetY) of content
 * that is getContentWidth() x getContentHeight() large inside a viewWidth x viewHeight window,
 * turns drags into onScrollStep, flings into onFlingStart / onScrollStep / onFlingEnd, taps into
 * onTap, and pinches into onZoomStarted / onZoomChanged / onZoomEnded with a percentage
 * (10..400). Subclasses draw and tell the model through setScrollPosition / setContentSize.
 */
public class EvBaseView extends View {
  public int viewWidth;
  public int viewHeight;
  public int offsetX;
  public int offsetY;
  public boolean sheetChanged;
  public final Frame frame = new Frame();
  protected Activity activity;
  private final OverScroller scroller;
  private final GestureDetector gestures;
  private final ScaleGestureDetector scaleGestures;
  private boolean flinging;
  private int flingLastX, flingLastY;
  private int zoomStart = 100;
  private int zoom = 100;
  private boolean zooming;

  /** The frame around the document: its zoom bar shows the current zoom. */
  public static class Frame {
    private final ZoomBar zoomBar = new ZoomBar();

    public ZoomBar getZoomBar() { return zoomBar; }
  }

  /** Keeps the zoom percentage the document shows. */
  public static class ZoomBar {
    private int zoom = 100;

    public void setZoom(int zoom) { this.zoom = zoom; }

    public int getZoom() { return zoom; }
  }

  public EvBaseView(Context context) { this(context, null); }

  public EvBaseView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

  public EvBaseView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setFocusable(true);
    setFocusableInTouchMode(true);
    scroller = new OverScroller(context);
    gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onDown(MotionEvent e) {
        if (!scroller.isFinished()) { scroller.forceFinished(true); flinging = false; }
        return true;
      }
      @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (!zooming) onScrollStep((int) dx, (int) dy);
        return true;
      }
      @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        if (!zooming) onFlingStart((int) -vx, (int) -vy);
        return true;
      }
      @Override public boolean onSingleTapUp(MotionEvent e) {
        onTap((int) e.getX(), (int) e.getY());
        return true;
      }
    });
    // The view has no long press: a finger lifted where it went down is a tap, however long it
    // stayed (the detector's long-press timer dropped such a touch, so the cell was not selected).
    gestures.setIsLongpressEnabled(false);
    scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      private float factor;
      @Override public boolean onScaleBegin(ScaleGestureDetector d) {
        zooming = true;
        zoomStart = zoom;
        factor = 1f;
        onZoomStarted(zoom);
        return true;
      }
      @Override public boolean onScale(ScaleGestureDetector d) {
        factor *= d.getScaleFactor();
        zoom = clampZoom((int) (zoomStart * factor));
        onZoomChanged(zoom);
        return true;
      }
      @Override public void onScaleEnd(ScaleGestureDetector d) {
        zooming = false;
        onZoomEnded(zoom);
      }
    });
  }

  static int clampZoom(int z) { return Math.max(10, Math.min(400, z)); }

  /** The zoom percentage last set by a pinch or setZoomPercent. */
  public int getZoomPercent() { return zoom; }

  /** Zooms to the percentage as a finished pinch would (started, changed, ended). */
  public void setZoomPercent(int percent) {
    zoom = clampZoom(percent);
    onZoomStarted(zoom);
    onZoomChanged(zoom);
    onZoomEnded(zoom);
  }

  public void setInitialize(Activity activity) { this.activity = activity; }

  public int getContentWidth() { return 0; }
  public int getContentHeight() { return 0; }
  public int getViewportWidth() { return viewWidth; }
  public int getViewportHeight() { return viewHeight; }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    syncViewport(w, h);
    clampOffset();
    setScrollPosition(offsetX, offsetY);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (touchFilter != null && touchFilter.onTouch(event)) return true;
    // A touch is the gesture onFlingStart / onFlingEnd bracket (the grid's pull-down at the top); onDown stops the zero fling.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) onFlingStart(0, 0);
    boolean a = scaleGestures.onTouchEvent(event);
    boolean b = gestures.onTouchEvent(event);
    if (event.getActionMasked() == MotionEvent.ACTION_UP && !flinging) onScrollSettle(0, 0);
    if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && !flinging) onFlingEnd(0, 0);
    return a || b || super.onTouchEvent(event);
  }

  /** Keeps the offset inside the content. */
  public void clampOffset() {
    int maxX = Math.max(0, getContentWidth() - getViewportWidth());
    int maxY = Math.max(0, getContentHeight() - getViewportHeight());
    offsetX = Math.max(0, Math.min(offsetX, maxX));
    offsetY = Math.max(0, Math.min(offsetY, maxY));
  }

  /** Scrolls so the content point (x, y) is at the top left, then lets the subclass react. */
  public void scrollTo(int x, int y) {
    offsetX = x;
    offsetY = y;
    clampOffset();
    setScrollPosition(offsetX, offsetY);
    onScrollTo(x, y);
    redraw();
  }

  public void onScrollStep(int dx, int dy) { scrollTo(offsetX + dx, offsetY + dy); }

  public void onScrollSettle(int dx, int dy) { if (dx != 0 || dy != 0) scrollTo(offsetX + dx, offsetY + dy); }

  protected void onScrollTo(int x, int y) { }

  public void onFlingStart(int vx, int vy) {
    flinging = true;
    flingLastX = offsetX;
    flingLastY = offsetY;
    scroller.fling(offsetX, offsetY, vx, vy, 0, Math.max(0, getContentWidth() - getViewportWidth()), 0, Math.max(0, getContentHeight() - getViewportHeight()));
    postInvalidateOnAnimation();
  }

  public void onFlingEnd(int vx, int vy) { flinging = false; }

  public boolean isFlinging() { return flinging && !scroller.isFinished(); }

  @Override
  public void computeScroll() {
    if (flinging && scroller.computeScrollOffset()) {
      int x = scroller.getCurrX(), y = scroller.getCurrY();
      onScrollStep(x - flingLastX, y - flingLastY);
      flingLastX = x;
      flingLastY = y;
      postInvalidateOnAnimation();
    } else if (flinging) {
      flinging = false;
      onFlingEnd(0, 0);
    }
  }

  /** Receives taps at view coordinates (the sheet engine selects the cell there). */
  public interface TapHandler { void onTap(int x, int y); }

  /** Sees each touch first; true keeps it from the view's own gestures (the grid's handles). */
  public interface TouchFilter { boolean onTouch(MotionEvent event); }

  private TouchFilter touchFilter;

  public void setTouchFilter(TouchFilter filter) { touchFilter = filter; }

  private TapHandler tapHandler;

  public void setTapHandler(TapHandler handler) { tapHandler = handler; }

  /** A tap at view coordinates. */
  protected void onTap(int x, int y) {
    requestFocus();
    if (tapHandler != null) tapHandler.onTap(x, y);
  }

  public void updateOffset() { setScrollPosition(offsetX, offsetY); redraw(); }

  public void setScrollPosition(int x, int y) { }
  public void setContentSize(int width, int height) { }
  protected void syncViewport(int width, int height) { }
  protected Bitmap createSnapshot(int width, int height) { return null; }

  /** A picture of the document at about the given size (the thumbnail of the file). */
  public Bitmap captureBitmap(int width, int height) { return createSnapshot(width, height); }

  public void onZoomStarted(int zoom) { }
  public void onZoomChanged(int zoom) { }
  public void onZoomEnded(int zoom) { }
  public void onZoomCommitted(int zoom) { }

  public void redraw() { postInvalidate(); }
  public void refresh() { redraw(); }
  public void onDestroy() { scroller.forceFinished(true); }
}
