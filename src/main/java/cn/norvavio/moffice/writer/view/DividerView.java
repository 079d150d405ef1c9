/*
 * Draws a draggable vertical divider at the left edge of the editor's balloon view, or of its
 * spell-check view when balloons are off. Horizontal drags on the divider become a new balloon
 * width ratio on the editor's zoom controller. onDraw records the divider's x for the hit test in
 * onTouchEvent, so nothing can be grabbed before the first draw after setTextEditor. While
 * dragging, dashed arrows grow outward from the touch point over a short animation.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.R;

import unnamed.DisplayUtil;

public class DividerView extends View {
	Paint paint;
	PathEffect dashEffect;
	Path arrowPath;
	private Drawable dividerDrawable, buttonDrawable;
	long downTime;
	/**
	 * Time in ms for the arrows to reach maxArrowLength.
	 */
	final int animationDuration = 300;
	private final int arrowOffset = 25;
	private final int maxArrowLength = 35;
	private final int lineColor = 0xFF91A4C3;
	TextEditor textEditor;
	boolean dragging = false;
	float lastX = -1;
	float touchY = -1;

	/**
	 * -1 means not yet read; the width is fetched on the first drag move and refreshed on
	 * configuration changes.
	 */
	int screenWidth = -1;
	
	public DividerView(Context context) {
		this(context, null);
	}

	public DividerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DividerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.buttonDrawable = context.getResources().getDrawable(
				R.drawable.divider_button);
		this.dividerDrawable = context.getResources().getDrawable(
				R.drawable.divider);
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		screenWidth = DisplayUtil.getScreenWidth(getContext());
	}

	private int[] location = new int[2];
	private float dividerX;

	protected void onDraw(Canvas canvas) {
		if (textEditor == null) {
			return;
		}
		BalloonView balloon = textEditor.getBalloonView();
		View child = balloon.isBalloonEnabled() ? textEditor.getBalloonView()
				: textEditor.getSpellCheckView();
		// The child's left screen x is used as the divider position in this view and cached in
		// dividerX for hit testing.
		child.getLocationOnScreen(location);
		int left = location[0];
		int scrollViewHeight = textEditor.getScrollView().getHeight();
		int top = scrollViewHeight / 2;
		dividerX = left;
		if (dividerDrawable != null) {
			int x = left - dividerDrawable.getIntrinsicWidth() / 2;
			this.dividerDrawable.setBounds(x, 0,
					x + dividerDrawable.getIntrinsicWidth(), getHeight());
			this.dividerDrawable.draw(canvas);
		}
		if (buttonDrawable != null) {
			int x = left - this.buttonDrawable.getIntrinsicWidth() / 2;
			int y = top - this.buttonDrawable.getIntrinsicHeight() / 2;
			this.buttonDrawable.setBounds(x, y, x
					+ this.buttonDrawable.getIntrinsicWidth(), y
					+ this.buttonDrawable.getIntrinsicHeight());
			this.buttonDrawable.draw(canvas);
		}
		if (dragging) {
			if (dashEffect == null) {
				dashEffect = new DashPathEffect(
						new float[] { 4.f, 2.f, 4.f, 2.f }, 0.f);
			}
			if (paint == null) {
				paint = new Paint();
				paint.setColor(lineColor);
				paint.setStrokeWidth(1);
			}
			if (arrowPath == null) {
				arrowPath = new Path();
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(dashEffect);

			// Arrow length grows linearly with time since the press: 150 ms gives 150 * 35 / 300 =
			// 17 px, and from 300 ms on it stays at 35.
			long dt = System.currentTimeMillis() - this.downTime;
			long pos = dt * maxArrowLength / animationDuration;
			if (pos > maxArrowLength) {
				pos = maxArrowLength;
			}
			int startPos = left - arrowOffset;
			canvas.drawLine(startPos, touchY, startPos - pos, touchY, paint);
			startPos = left + arrowOffset;
			canvas.drawLine(startPos, touchY, startPos + pos, touchY, paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setPathEffect(null);
			// The arrowheads sit at the outer end of each dashed line, pointing away from the
			// divider.
			startPos = left - arrowOffset - (int) pos;
			arrowPath.reset();
			arrowPath.moveTo(startPos - 8, touchY);
			arrowPath.lineTo(startPos, touchY - 4);
			arrowPath.quadTo(startPos - 2, touchY, startPos, touchY + 4);
			arrowPath.close();
			canvas.drawPath(arrowPath, paint);

			startPos = left + arrowOffset + (int) pos;
			arrowPath.reset();
			arrowPath.moveTo(startPos + 8, touchY);
			arrowPath.lineTo(startPos, touchY - 4);
			arrowPath.quadTo(startPos + 2, touchY, startPos, touchY + 4);
			arrowPath.close();
			canvas.drawPath(arrowPath, paint);

			dt = System.currentTimeMillis() - this.downTime;
			// Redraws only the strip around the arrows while the animation runs; after that the
			// arrows stay at full length and no more frames are requested.
			if (dt < animationDuration) {
				invalidate(left - 120, (int) (touchY - 8), left + 120,
						(int) (touchY + 8));
			}
		}
	}

	public boolean onTouchEvent(MotionEvent e) {
		getLocationOnScreen(location);
		int left = location[0];
		// Move deltas use screen x, while the grab test below compares the local x with dividerX.
		float x = e.getX() + left;
		int action = e.getAction();
		String text = "onTouchEvent  " + x;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			String text1 = "action_down" + x;
			dragging = false;
			// A press counts only within 40 px of the divider; otherwise false is returned and the
			// touch goes elsewhere.
			if (!dragging && dividerX-40 < e.getX() && dividerX+40 > e.getX()) {
				dragging = true;
				lastX = x;
				touchY = e.getY();
				downTime = System.currentTimeMillis();
				invalidate();
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			String text2 = "action_up" + x;
			if (dragging) {
				dragging = false;
				invalidate();
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			String text3 = "action_move" + x;
			if (dragging) {
				float delta = x - lastX;
				// Tiny moves are consumed without updating lastX, so they add up until the 2 px
				// threshold is passed.
				if (Math.abs(delta) < 2) {
					return true;
				}
				if (screenWidth < 0) {
					screenWidth = DisplayUtil.getScreenWidth(getContext());
				}
				// The drag is taken as a fraction of screen width and subtracted, so dragging
				// right shrinks the balloon: at 800 px, a 40 px drag takes 0.30 to 0.25. The
				// result is kept between 0.15 and 0.5.
				float ds = delta / screenWidth;
				float value = textEditor.getZoomController().balloonWidthRatio
						- ds;
				float scale = Math.min(0.5f, Math.max(0.15f, value));

				boolean skipLayout = false;
				// In layout mode 1, or with balloons shown, the ratio is set without a layout
				// pass; otherwise the editor is asked to lay out again.
				if (textEditor.getZoomController().layoutMode == 1
						|| textEditor.getBalloonView().isBalloonEnabled()) {
					skipLayout = true;
				}								
				textEditor.getZoomController().setBalloonWidthRatio(scale, skipLayout);	
				if (!skipLayout) {
					textEditor.requestLayout();
				}								
				lastX = x;
				return true;
			}
			break;
		}
		return false;
	}

	public void setTextEditor(TextEditor textEditor) {
		this.textEditor = textEditor;
	}
}
