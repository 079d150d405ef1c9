/*
 * Draws a blinking text caret for a SlideView as one stroked line along the left or top edge of
 * the bounds given to setCaretBounds. setVisible marks the path dirty, restarts the blink clock
 * and schedules BlinkHandler. BlinkHandler then repaints the caret area through invalidateCaret
 * every 500 ms while the view is focused. draw rebuilds the path lazily and strokes it only in the
 * first half of each 1000 ms cycle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.FloatMath;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/**
 * 文本光标绘图控件
 * 
 */
public final class CaretDrawer {

	/**
	 * 光标闪烁
	 */
	private long blinkStart;
	private BlinkHandler blinkTask;
	private Path caretPath;
	private int caretColor;
	private Source caretBounds;
	private Paint paint;
	private final SlideView slideView;
	private boolean visible;
	private boolean pathDirty;
	private static final RectF tmpBounds = new RectF();

	public CaretDrawer(SlideView slideView) {
		super();
		this.visible = false;
		this.caretColor = 0xff00008b;
		this.pathDirty = true;
		this.blinkTask = new BlinkHandler();
		this.slideView = slideView;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 获取描绘宽度的一半
	 * 
	 * @return 描绘宽度的一半
	 */
	private float getStrokeWidth() {
		// Ceils the stroke width, raises it to at least 1 and halves it, so 0 gives 0.5 and 2.3
		// gives 1.5.
		float strokeWidth = FloatMath.ceil(paint.getStrokeWidth());
		if (strokeWidth < 1.0f)
			strokeWidth = 1.0f;
		strokeWidth /= 2.0f;
		return strokeWidth;
	}

	/**
	 * 判断是否显示光标
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * 检查光标区域，更新光标的显示
	 */
	public final void invalidateCaret() {
		// While the path is dirty it may be stale, so the area comes from caretBounds, which must
		// already be set, plus one extra pixel per side. Left 10 with half-width 0.5 gives
		// floor(9.5) - 1 = 8.
		if (pathDirty) {
			float halfStrokeWidth = getStrokeWidth();
			int left = (int) FloatMath.floor(caretBounds.getLeft() - halfStrokeWidth) - 1;
			int top = (int) FloatMath.floor(caretBounds.getTop() - halfStrokeWidth) - 1;
			int right = (int) FloatMath.ceil(caretBounds.getRight() + halfStrokeWidth) + 1;
			int bottom = (int) FloatMath.ceil(caretBounds.getBottom() + halfStrokeWidth) + 1;

			slideView.invalidate(left, top, right, bottom);
		} else {
			// Otherwise the built path's own bounds, widened by half the stroke, are used.
			// tmpBounds is static and shared by all instances, hence the lock.
			synchronized (tmpBounds) {
				float halfStrokeWidth = getStrokeWidth();
				caretPath.computeBounds(tmpBounds, false);
				int left = (int) FloatMath.floor(tmpBounds.left - halfStrokeWidth);
				int top = (int) FloatMath.floor(tmpBounds.top - halfStrokeWidth);
				int right = (int) FloatMath.ceil(tmpBounds.right + halfStrokeWidth);
				int bottom = (int) FloatMath.ceil(tmpBounds.bottom + halfStrokeWidth);

				slideView.invalidate(left, top, right, bottom);
			}
		}
	}

	/**
	 * 获取光标所在区域
	 */
	public final Source getCaretBounds() {
		return caretBounds;
	}

	/**
	 * 绘制光标
	 * 
	 * @param canvas
	 * @param canvasBounds
	 */
	public final void draw(Canvas canvas, Rect canvasBounds) {
		canvas.save();
		canvas.clipRect(canvasBounds);

		if (visible && (slideView.isEnabled() && slideView.isFocused())) {
			if (caretPath == null)
				caretPath = new Path();
			// Computes the blink phase: 1234 ms after blinkStart gives 234, which is drawn, and
			// 1700 gives 700, which is skipped.
			long elapsed = (SystemClock.uptimeMillis() - blinkStart) % 1000L;
			if (elapsed < 500L) {
				if (pathDirty) {
					caretPath.reset();

					if (caretBounds != null) {
						boolean vertical = false;

						SlideEditor editor = slideView.getEditor();
						// The caret runs horizontally across the bounds' width only in TEXT mode
						// with EAVERT direction; otherwise it runs down their height.
						if (editor.getMode() == TextMode.TEXT) {
							BodyProperties pre = editor.getTextEditor().getTextFrame().getTextBody().getBodyProperties();
							if (pre instanceof TextBodyProperties) {
								vertical = ((TextBodyProperties) pre).getTextDirection().equals(TextDirection.EAVERT);
							}
						}

						caretPath.moveTo(caretBounds.getLeft(), caretBounds.getTop());
						if (vertical)
							caretPath.lineTo(caretBounds.getLeft() + caretBounds.getWidth(), caretBounds.getTop());
						else
							caretPath.lineTo(caretBounds.getLeft(), caretBounds.getTop() + caretBounds.getHeight());
					}
					pathDirty = false;
				}
				paint.setColor(caretColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(caretPath, paint);
			}
		} else if (pathDirty) {
			// While the caret is hidden or the view is unfocused, a dirty path is cleared so a
			// stale caret is not drawn later.
			if (caretPath != null)
				caretPath.reset();
			pathDirty = false;
		}
		canvas.restore();
	}

	/**
	 * 设置光标所在区域
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public final void setCaretBounds(int x, int y, int w, int h) {
		String s = "setCaretBounds:" + x + "|" + y + "|" + w + "|" + h;
		// Does not set pathDirty, so new bounds reach the drawn path only after pathDirty is set
		// again, which setVisible does.
		caretBounds = new Source(x, y, w, h);
	}

	/**
	 * 设置是否显示光标
	 * 
	 * @param visible
	 */
	public final void setVisible(boolean visible) {
		String s = "setVisible:" + visible;
		this.visible = visible;
		this.pathDirty = true;
		if (visible) {
			// Restarting the clock puts the next draw in the visible half of the cycle.
			blinkStart = SystemClock.uptimeMillis();
			if (!this.visible) {
				if (blinkTask != null)
					blinkTask.removeCallbacks(blinkTask);
			} else {
				if (blinkTask == null) {
					blinkTask = new BlinkHandler();
				}
				// Any pending tick is removed before the next one is posted 500 ms ahead, so only
				// one stays queued.
				blinkTask.removeCallbacks(blinkTask);
				blinkTask.postAtTime(blinkTask, blinkStart + 500L);
			}
			slideView.postInvalidate();
		} else if (blinkTask != null) {
			blinkTask.removeCallbacks(blinkTask);
		}
	}

	/**
	 * 光标闪烁处理
	 */
	private final class BlinkHandler extends Handler implements Runnable {
		private boolean cancelled;

		@Override
		public final void run() {
			// Reposts itself 500 ms later only while the view is focused, so losing focus ends the
			// loop until setVisible posts again.
			if (!cancelled) {
				removeCallbacks(this);
				SlideView slideView = CaretDrawer.this.slideView;
				if (slideView != null && slideView.isFocused()) {
					invalidateCaret();
					postAtTime(this, SystemClock.uptimeMillis() + 500L);
				}
			}
		}

	}
}
