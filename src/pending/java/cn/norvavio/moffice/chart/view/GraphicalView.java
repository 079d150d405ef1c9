/*
 * Draws a chart by handing ChartRenderer the view's bounds, a reused Paint and whatever ChartData
 * setChartData last stored, on every draw pass. It also turns the end of a touch into a click for
 * a registered listener. Storing new data does not redraw by itself; it appears on the next
 * onDraw.
 */
package cn.norvavio.moffice.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ChartData;
import unnamed.ChartRenderer;

public class GraphicalView extends View {

	private Paint paint = new Paint();
	private Rect m_rect = new Rect();

	private ChartData chartData;
	private ChartRenderer renderer = new ChartRenderer();
	private OnClickListener clickListener;
	private android.os.Handler mHandler = new android.os.Handler();

	public GraphicalView(Context context) {
		super(context);
	}

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds come from getWidth/getHeight, in the view's own coordinates, and m_rect is
		// reused so no Rect is made per frame.
		int top = 0;
		int left = 0;
		int right = getWidth();
		int bottom = getHeight();
		m_rect.set(left, top, right, bottom);
		renderer.draw(canvas, paint, chartData, m_rect);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returning true for every event keeps the gesture coming, so ACTION_UP reaches this view;
		// the listener is then called with a null View.
		final int action = event.getAction();

		if (clickListener != null) {
			if (action == MotionEvent.ACTION_UP) {
				clickListener.onClick(null);
			}
		}
		return true;
	}

	public void setChartData(ChartData chartData) {
		this.chartData = chartData;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		clickListener = l;
	}

}
