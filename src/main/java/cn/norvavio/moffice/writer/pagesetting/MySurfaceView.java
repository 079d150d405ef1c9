/*
 * Shows a page and its margins on a SurfaceView and lets the user drag each margin in fixed steps,
 * with undo and redo. A RenderThread redraws the page, size labels, margin handles and drag bubble
 * every 50 ms, while onTouchEvent on the UI thread changes margins and contentRect and raises
 * needsSnapshot; the render thread then pushes the current values onto undoStack. Surface
 * callbacks start and stop that thread through resume and pause. The hosting Context must be a
 * PageSetting, and setScale must run before setMargin because margins are scaled as they are
 * stored.
 */
package cn.norvavio.moffice.writer.pagesetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

import unnamed.DeviceScreen;
import unnamed.UnitConverter;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	// Surface holder
	private SurfaceHolder surfaceHolder;

	// Renderer
	private RenderThread renderThread;

	/**
	 * none is set on release and on a missed touch-down; the field starts as null, which matches
	 * no case in the MOVE branch.
	 */
	private enum DragEdge {
		left, top, right, bottom, none
	}

	// Aspect ratio information
	private float scale;
	/**
	 * Suffix appended to every size and margin label.
	 */
	private String units;
	/**
	 * On-screen page size in pixels, used as given by updateRects to centre the page.
	 */
	private float pageHeight;
	private float pageWidth;
	/**
	 * Used only for the dimension labels, rounded to one decimal when drawn.
	 */
	private float realWidth;
	private float realHeight;

	// Margin rectangles
	private RectF pageRect;
	/**
	 * Page rectangle inset by the four margins; outlined with handles and hit-tested by touches.
	 * Replaced rather than mutated when edited, as the run loop's note explains.
	 */
	private RectF contentRect;

	// Margins in pixels
	private float marginLeft;
	private float marginRight;
	private float marginTop;
	private float marginBottom;

	// Drag info
	private PointF dragPoint;
	/**
	 * Edge position of the last applied step, not the finger position; null when no drag is
	 * active, which hides the bubble.
	 */
	private DragEdge dragEdge;
	private String dragLabel;

	private PageSetting pageSetting;
	/**
	 * True only while the surface exists; it gates the thread start in resume and the delayed
	 * relayout.
	 */
	private boolean surfaceReady;

	// MARK: Subclasses

	final class RenderThread extends Thread {

		/**
		 * volatile so the flag set by stopRendering on another thread is seen by the loop.
		 */
		private volatile boolean stopRequested = false;

		/**
		 * Posted to the view's handler so updateRects runs on the UI thread after the surface has
		 * settled at its new size.
		 */
		public final void scheduleRelayout() {
			// Recompute the rectangles after a short delay
			MySurfaceView.this.postDelayed(new Runnable() {
				@Override
				public final void run() {
					// The surface may be destroyed within the 50 ms delay; then nothing is
					// recomputed.
					if (!MySurfaceView.this.surfaceReady) {
						return;
					}
					MySurfaceView.this.updateRects();
					MySurfaceView.this.surfaceReady = true;
					MySurfaceView.this.resume();
				}
			}, 50);
		}

		/**
		 * Blocks the caller until the loop finishes its current frame and sleep, up to about 50
		 * ms; it must not be called from the render thread itself, where join would never return.
		 */
		public final void stopRendering() {
			stopRequested = true;
			try {
				// Joining before surfaceDestroyed returns means the thread no longer draws on a
				// surface that is going away.
				join();
			} catch (InterruptedException ignored) {
			}
		}

		@Override
		public final void run() {
			while (!stopRequested) {
				// Each frame redraws from scratch: background and page, then handles, then the
				// bubble, so later items paint over earlier ones.
				Canvas canvas = surfaceHolder.lockCanvas(null);
				drawDimensions(canvas);
				drawHandles(canvas);
				drawDragLabel(canvas);
				surfaceHolder.unlockCanvasAndPost(canvas);

				// Rects are stored by reference. Code that changes contentRect first swaps in a
				// copy (or a new RectF), so stored snapshots never change.
				// Cleared before the state is read, so steps within one 50 ms frame produce a
				// single snapshot, and a step made while copying is caught on the next frame.
				if (MySurfaceView.this.needsSnapshot) {
					MySurfaceView.this.needsSnapshot = false;
					HashMap<String, Object> snapshot = new HashMap<String, Object>();
					snapshot.put("scale", Float.valueOf(scale));
					snapshot.put("pageHeight", Float.valueOf(pageHeight));
					snapshot.put("pageWidth", Float.valueOf(pageWidth));
					snapshot.put("realHeight", Float.valueOf(realHeight));
					snapshot.put("realWidth", Float.valueOf(realWidth));
					snapshot.put("marginLeft", Float.valueOf(marginLeft));
					snapshot.put("marginRight", Float.valueOf(marginRight));
					snapshot.put("marginTop", Float.valueOf(marginTop));
					snapshot.put("marginBottom", Float.valueOf(marginBottom));
					snapshot.put("pageRect", pageRect);
					snapshot.put("contentRect", contentRect);
					// The top of undoStack is thus the latest recorded state; the constructor's
					// initial flag makes the first frame record the starting layout.
					MySurfaceView.this.undoStack.push(snapshot);
					MySurfaceView.this.pageSetting.updateUndoRedoButtons();
				}

				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// MARK: Utility functions

	private static float measureText(String text, Paint paint) {
		// Sums per-character widths from getTextWidths; an empty string gives 0.
		float[] fontSizeArr = new float[text.length()];
		paint.getTextWidths(text, fontSizeArr);
		float textSize = 0;
		for (int i = 0; i < fontSizeArr.length; i++) {
			textSize += fontSizeArr[i];
		}
		return textSize;
	}

	// MARK: Undo

	HistoryStack<HashMap<String, Object>> undoStack;
	/**
	 * Filled by undo, emptied by every margin step in onTouchEvent.
	 */
	HistoryStack<HashMap<String, Object>> redoStack;
	volatile boolean needsSnapshot;

	/**
	 * Copies each stored value back into its field; the casts assume the keys and types written by
	 * the run loop.
	 */
	private void restoreState(HashMap<String, Object> snapshot) {
		scale = ( (Float) snapshot.get("scale")).floatValue();
		pageHeight = ( (Float) snapshot.get("pageHeight")).floatValue();
		pageWidth = ( (Float) snapshot.get("pageWidth")).floatValue();
		realHeight = ( (Float) snapshot.get("realHeight")).floatValue();
		realWidth = ( (Float) snapshot.get("realWidth")).floatValue();
		marginLeft = ( (Float) snapshot.get("marginLeft")).floatValue();
		marginRight = ( (Float) snapshot.get("marginRight")).floatValue();
		marginTop = ( (Float) snapshot.get("marginTop")).floatValue();
		marginBottom = ( (Float) snapshot.get("marginBottom")).floatValue();
		pageRect = (RectF) snapshot.get("pageRect");
		contentRect = (RectF) snapshot.get("contentRect");
		// Rebuilds both rectangles from the restored sizes and margins against the current view
		// size, so the page stays centred in the view as it is now.
		updateRects();
	}

	// MARK: Functional calls

	public final float[] getPageSize() {
		// Dividing by scale gives unscaled pixels, which UnitConverter.pixelToPoint turns into
		// points.
		return (new float[] { pageWidth / scale * UnitConverter.pixelToPoint, pageHeight / scale * UnitConverter.pixelToPoint });
	}

	/**
	 * The RectF only carries four margins: left, top, right and bottom each hold one margin in
	 * points, not coordinates.
	 */
	public final RectF getMarginRect() {
		return (new RectF(marginLeft / scale * UnitConverter.pixelToPoint,
						  marginTop / scale * UnitConverter.pixelToPoint,
						  marginRight / scale * UnitConverter.pixelToPoint,
						  marginBottom / scale * UnitConverter.pixelToPoint));
	}

	public final void updateRects() {
		// Centres the page in the view. Example: view 1000 x 800 and page 600 x 400 give (200,
		// 200, 800, 600); with 50 px margins contentRect is (250, 250, 750, 550).
		pageRect = new RectF((this.getWidth() - pageWidth) / 2,
							 (this.getHeight() - pageHeight) / 2,
							 (this.getWidth() + pageWidth) / 2,
							 (this.getHeight() + pageHeight) / 2);
		contentRect = new RectF(pageRect.left + marginLeft,
								pageRect.top + marginTop,
								pageRect.right - marginRight,
								pageRect.bottom - marginBottom);
	}

	public final void undo() {
		if (!(undoStack.empty())) {
			HashMap<String, Object> snapshot;
			// A single entry is the base state and stays, so undo never empties the stack; it only
			// re-applies that state.
			if (undoStack.size() == 1) {
				snapshot = undoStack.peek();
			} else {
				// Example: undo [A, B, C] becomes [A, B] with C on redoStack, and B is restored
				// because the top is now the current state.
				redoStack.push(undoStack.pop());
				snapshot = undoStack.peek();
			}
			restoreState(snapshot);
			this.pageSetting.updateUndoRedoButtons();
		}
	}

	public final void redo() {
		if (!(redoStack.empty())) {
			HashMap<String, Object> snapshot = redoStack.pop();
			restoreState(snapshot);
			// Asks the render thread to push the restored state back onto undoStack so it becomes
			// the current top again.
			needsSnapshot = true;
			this.pageSetting.updateUndoRedoButtons();
		}
	}

	public final void drawDimensions(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(212, 220, 234));
		canvas.drawRect(new RectF(0, 0, this.getWidth(), this.getHeight()), paint);
		paint.setColor(Color.WHITE);
		canvas.drawRect(pageRect, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(18);
		// Rounds to one decimal: 21.04 becomes 210.4, rounds to 210, then 21.0.
		String sWidth = (Math.round(realWidth * 10) / 10.0F) + units;
		String sHeight = (Math.round(realHeight * 10) / 10.0F) + units;
		float textWidth = measureText(sWidth, paint), textHeight = measureText(sHeight, paint);
		canvas.drawText(sWidth, (this.getWidth() - textWidth) / 2, pageRect.bottom + 30, paint);
		// After rotating by -90, drawing at (a, b) lands at screen (b, -a) with text running
		// upward, so the height label sits 30 px right of the page and, since textHeight is that
		// label's width, is centred vertically. Rotating back by 90 restores the canvas.
		canvas.rotate(-90);
		canvas.drawText(sHeight, -(this.getHeight() + textHeight) / 2, pageRect.right + 30, paint);
		canvas.rotate(90);
	}

	public final void drawHandles(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(contentRect, paint);
		// One local reference keeps all eight triangles on the same rectangle even if the UI
		// thread swaps contentRect mid-frame.
		RectF rectF = contentRect;
		Paint paint2 = new Paint();
		paint2.setColor(Color.BLACK);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
		Path path = new Path();
		// Each edge gets two triangles at its midpoint, tips 10 px outside and 10 px inside the
		// edge, bases 5 px from it and 10 px wide.
		path.moveTo(rectF.left - 10, (rectF.top + rectF.bottom) / 2);
		path.lineTo(rectF.left - 5, (rectF.top + rectF.bottom) / 2 + 5);
		path.lineTo(rectF.left - 5, (rectF.top + rectF.bottom) / 2 - 5);
		path.close();
		canvas.drawPath(path, paint2);
		Path path2 = new Path();
		path2.moveTo(rectF.left + 10, (rectF.top + rectF.bottom) / 2);
		path2.lineTo(rectF.left + 5, (rectF.top + rectF.bottom) / 2 + 5);
		path2.lineTo(rectF.left + 5, (rectF.top + rectF.bottom) / 2 - 5);
		path2.close();
		canvas.drawPath(path2, paint2);
		Path path3 = new Path();
		path3.moveTo(rectF.right + 10, (rectF.top + rectF.bottom) / 2);
		path3.lineTo(rectF.right + 5, (rectF.top + rectF.bottom) / 2 + 5);
		path3.lineTo(rectF.right + 5, (rectF.top + rectF.bottom) / 2 - 5);
		path3.close();
		canvas.drawPath(path3, paint2);
		Path path4 = new Path();
		path4.moveTo(rectF.right - 10, (rectF.top + rectF.bottom) / 2);
		path4.lineTo(rectF.right - 5, (rectF.top + rectF.bottom) / 2 + 5);
		path4.lineTo(rectF.right - 5, (rectF.top + rectF.bottom) / 2 - 5);
		path4.close();
		canvas.drawPath(path4, paint2);
		Path path5 = new Path();
		path5.moveTo((rectF.left + rectF.right) / 2, rectF.top - 10);
		path5.lineTo((rectF.left + rectF.right) / 2 + 5, rectF.top - 5);
		path5.lineTo((rectF.left + rectF.right) / 2 - 5, rectF.top - 5);
		path5.close();
		canvas.drawPath(path5, paint2);
		Path path6 = new Path();
		path6.moveTo((rectF.left + rectF.right) / 2, rectF.top + 10);
		path6.lineTo((rectF.left + rectF.right) / 2 + 5, rectF.top + 5);
		path6.lineTo((rectF.left + rectF.right) / 2 - 5, rectF.top + 5);
		path6.close();
		canvas.drawPath(path6, paint2);
		Path path7 = new Path();
		path7.moveTo((rectF.left + rectF.right) / 2, rectF.bottom - 10);
		path7.lineTo((rectF.left + rectF.right) / 2 + 5, rectF.bottom - 5);
		path7.lineTo((rectF.left + rectF.right) / 2 - 5, rectF.bottom - 5);
		path7.close();
		canvas.drawPath(path7, paint2);
		Path path8 = new Path();
		path8.moveTo((rectF.left + rectF.right) / 2, rectF.bottom + 10);
		path8.lineTo((rectF.left + rectF.right) / 2 + 5, rectF.bottom + 5);
		path8.lineTo((rectF.left + rectF.right) / 2 - 5, rectF.bottom + 5);
		path8.close();
		canvas.drawPath(path8, paint2);
	}

	public final void drawDragLabel(Canvas canvas) {
		// Read once into a local because the UI thread can set the field to null during a frame.
		PointF dragPoint = this.dragPoint;
		if (dragPoint != null) {
			// Draw margin label
			Paint paint = new Paint();
			paint.setTextSize(16);
			paint.setColor(Color.DKGRAY);
			RectF rect;
			// Bubble height is the text height plus 10 dp; edges is the total horizontal padding.
			float lineHeight = paint.descent() - paint.ascent() + 10 * DeviceScreen.getDisplayMetrics().density, edges = 10 * DeviceScreen.getDisplayMetrics().density;
			float[] textWidths = new float[dragLabel.length()];
			paint.getTextWidths(dragLabel, textWidths);
			float textWidth = 0;
			for (float width : textWidths) {
				textWidth += width;
			}
			float lineWidth = textWidth + edges;
			// Normally the bubble is centred on the point, three to four line heights above it;
			// near the left side it is pinned to x = 0 and near the top to y = 0. Example: with
			// lineHeight 40, y = 300 gives top 140 and bottom 180, while y = 100 is not above 160,
			// so the bubble spans 0 to 40.
			if (dragPoint != null && dragPoint.x > lineWidth / 2) {
				if (dragPoint != null && dragPoint.y > 4 * lineHeight) {
					rect = new RectF(dragPoint.x - lineWidth / 2,
									 dragPoint.y - 4 * lineHeight,
									 dragPoint.x + lineWidth / 2,
									 dragPoint.y - 3 * lineHeight);
				}
				else {
					rect = new RectF(dragPoint.x - lineWidth / 2,
									 0,
									 dragPoint.x + lineWidth / 2,
									 lineHeight);
				}
			}
			else {
				if (dragPoint != null && dragPoint.y > 4 * lineHeight) {
					rect = new RectF(0,
									 dragPoint.y - 4 * lineHeight,
									 lineWidth,
									 dragPoint.y - 3 * lineHeight);
				}
				else {
					rect = new RectF(0, 0, lineWidth, lineHeight);
				}
			}
			canvas.drawRoundRect(rect, 5 * DeviceScreen.getDisplayMetrics().density, 5 * DeviceScreen.getDisplayMetrics().density, paint);
			paint.setColor(Color.WHITE);
			// The horizontal inset equals edges / 2; ascent is negative, so this baseline puts the
			// glyph tops 5 dp below the bubble's top.
			canvas.drawText(dragLabel,
							rect.left + (lineWidth - textWidth) / 2,
							rect.top + 5 * DeviceScreen.getDisplayMetrics().density - paint.ascent(),
							paint);
		}
	}

	// MARK: Override functions

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The host Context must be a PageSetting or the cast throws.
		this.pageSetting = (PageSetting) context;
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		surfaceReady = false;
		// Makes the first rendered frame record the starting state as the base undo entry.
		needsSnapshot = true;
		undoStack = new HistoryStack<HashMap<String, Object>>();
		redoStack = new HistoryStack<HashMap<String, Object>>();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One drag step is targetShiftRatio on-screen pixels; the minimum content size is 70.875 /
		// 14.175 = 5 steps.
		float shiftGran = 14.175F * UnitConverter.cm;
		float targetShiftRatio = shiftGran * scale;
		float minimumContentRatio = 70.875F * UnitConverter.cm * scale;
		float x = event.getX(), y = event.getY();
		float threshold = 20 * DeviceScreen.getDisplayMetrics().density;
		// No rectangles exist until the surface is created; returning false declines the rest of
		// this gesture.
		if (contentRect == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// End drag
			dragPoint = null;
			dragEdge = DragEdge.none;
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A hit needs the touch within threshold of an edge and strictly inside the span along
			// it; edges are tested left, right, top, bottom and the first match wins.
			if (Math.abs(x - contentRect.left) < threshold && y > contentRect.top && y < contentRect.bottom) {
				// Start changing left margin
				dragPoint = new PointF(x, y);
				// Labels the current margin: pixels are unscaled, turned into points, divided by
				// 28.35 and rounded to one decimal.
				float newX = Math.round(marginLeft / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
				dragLabel = newX + units;
				dragEdge = DragEdge.left;
			}
			else if (Math.abs(x - contentRect.right) < threshold && y > contentRect.top && y < contentRect.bottom) {
				// Start changing right margin
				dragPoint = new PointF(x, y);
				float newX = Math.round(marginRight / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
				dragLabel = newX + units;
				dragEdge = DragEdge.right;
			}
			else if (Math.abs(y - contentRect.top) < threshold && x > contentRect.left && x < contentRect.right) {
				// Start changing top margin
				dragPoint = new PointF(x, y);
				float newY = Math.round(marginTop / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
				dragLabel = newY + units;
				dragEdge = DragEdge.top;
			}
			else if (Math.abs(y - contentRect.bottom) < threshold && x > contentRect.left && x < contentRect.right) {
				// Start changing bottom margin
				dragPoint = new PointF(x, y);
				float newY = Math.round(marginBottom / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
				dragLabel = newY + units;
				dragEdge = DragEdge.bottom;
			}
			else {
				// No edge hit
				dragPoint = null;
				dragEdge = DragEdge.none;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Update drag
			if (dragEdge == DragEdge.left) {
				// A step happens only once the finger is a full step from dragPoint, and each MOVE
				// applies at most one. Example with a 10 px step and marginLeft 25: moving left
				// from 100 to 88 shifts the left edge one step out, marginLeft becomes 15 and
				// dragPoint moves to the new edge.
				if (Math.abs(dragPoint.x - x) >= targetShiftRatio) {
					// Refuses to shrink a margin below one step, so a margin that starts at zero
					// or more never goes negative; the next check keeps the content from dropping
					// under the minimum.
					if (dragPoint.x > x && marginLeft < targetShiftRatio) {
						return true;
					}
					if (dragPoint.x < x && contentRect.right - contentRect.left - targetShiftRatio < minimumContentRatio) {
						return true;
					}
					// Copy first, as the run loop's note requires, so a recorded snapshot keeps
					// its old rectangle.
					contentRect = new RectF(contentRect);
					contentRect.left += dragPoint.x < x ? targetShiftRatio : -targetShiftRatio;
					marginLeft += dragPoint.x < x ? targetShiftRatio : -targetShiftRatio;
					// Snapping dragPoint to the edge rather than the finger measures later steps
					// from where the edge actually is.
					dragPoint = new PointF(contentRect.left, y);
					// A new edit discards redo history, and the flag records this step on the next
					// frame.
					redoStack.clear();
					needsSnapshot = true;
					Float newX = Math.round(marginLeft / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
					dragLabel = newX + units;
				}
			}
			else if (dragEdge == DragEdge.right) {
				if (Math.abs(dragPoint.x - x) >= targetShiftRatio) {
					if (dragPoint.x < x && marginRight < targetShiftRatio) {
						return true;
					}
					if (dragPoint.x > x && contentRect.right - contentRect.left - targetShiftRatio < minimumContentRatio) {
						return true;
					}
					contentRect = new RectF(contentRect);
					contentRect.right += dragPoint.x < x ? targetShiftRatio : -targetShiftRatio;
					// For the right edge, moving right grows the content and shrinks marginRight,
					// hence the opposite signs.
					marginRight += dragPoint.x < x ? -targetShiftRatio : targetShiftRatio;
					dragPoint = new PointF(contentRect.right, y);
					redoStack.clear();
					needsSnapshot = true;
					Float newX = Math.round(marginRight / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
					dragLabel = newX + units;
				}
			}
			else if (dragEdge == DragEdge.top) {
				if (Math.abs(dragPoint.y - y) >= targetShiftRatio) {
					if (dragPoint.y > y && marginTop < targetShiftRatio) {
						return true;
					}
					if (dragPoint.y < y && contentRect.bottom - contentRect.top - targetShiftRatio < minimumContentRatio) {
						return true;
					}
					contentRect = new RectF(contentRect);
					contentRect.top += dragPoint.y < y ? targetShiftRatio : -targetShiftRatio;
					marginTop += dragPoint.y < y ? targetShiftRatio : -targetShiftRatio;
					dragPoint = new PointF(x, contentRect.top);
					redoStack.clear();
					needsSnapshot = true;
					Float newY = Math.round(marginTop / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
					dragLabel = newY + units;
				}
			}
			else if (dragEdge == DragEdge.bottom) {
				if (Math.abs(dragPoint.y - y) >= targetShiftRatio) {
					if (dragPoint.y < y && marginBottom < targetShiftRatio) {
						return true;
					}
					if (dragPoint.y > y && contentRect.bottom - contentRect.top - targetShiftRatio < minimumContentRatio) {
						return true;
					}
					contentRect = new RectF(contentRect);
					contentRect.bottom += dragPoint.y < y ? targetShiftRatio : -targetShiftRatio;
					// As with the right edge, moving down shrinks marginBottom.
					marginBottom += dragPoint.y < y ? -targetShiftRatio : targetShiftRatio;
					dragPoint = new PointF(x, contentRect.bottom);
					redoStack.clear();
					needsSnapshot = true;
					Float newY = Math.round(marginBottom / scale * UnitConverter.pixelToPoint / 28.35F * 10) / 10.0F;
					dragLabel = newY + units;
				}
			}
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// On layout change
		if (renderThread != null) {
			// The relayout is deferred 50 ms and is scheduled only if a render thread exists.
			renderThread.scheduleRelayout();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// On creation, begin updating screen
		updateRects();
		surfaceReady = true;
		resume();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// On destruction, end updating screen
		surfaceReady = false;
		// surfaceReady is cleared first so a pending relayout callback returns without work.
		pause();
	}

	// MARK: Lifecycle functions

	public final void pause() {
		if (renderThread != null) {
			renderThread.stopRendering();
			// A finished Thread cannot be restarted, so it is dropped and resume builds a new one.
			renderThread = null;
		}
	}

	public final void reset() {
		// Clear history
		if (undoStack != null) {
			undoStack.clear();
		}
		if (redoStack != null) {
			redoStack.clear();
		}
		this.pageSetting.updateUndoRedoButtons();
	}

	public final void resume() {
		if (renderThread == null) {
			renderThread = new RenderThread();
			// Without a ready surface the thread is created but not started.
			if (surfaceReady) {
				renderThread.start();
			}
		}
	}

	public void setMargin(float marginLeft, float marginTop, float marginRight, float marginBottom) {
		// Each value is multiplied by UnitConverter.cm and the current scale. Example: scale 0.5
		// and margin 2 store exactly UnitConverter.cm pixels. Takes effect on the next
		// updateRects.
		this.marginLeft = UnitConverter.cm * marginLeft * scale;
		this.marginRight = UnitConverter.cm * marginRight * scale;
		this.marginTop = UnitConverter.cm * marginTop * scale;
		this.marginBottom = UnitConverter.cm * marginBottom * scale;
	}

	public void setPageWidthAndHeight(float w, float h) {
		// Taken as on-screen pixels; applied when updateRects next runs.
		this.pageHeight = h;
		this.pageWidth = w;
	}

	public void setRealWidthAndHeight(float w, float h) {
		this.realHeight = h;
		this.realWidth = w;
	}

	public void setScale(float n) {
		// Must be set before setMargin; getPageSize, getMarginRect and the margin labels divide by
		// it.
		scale = n;
	}

	public void setUnits(String s) {
		units = s;
	}
}
