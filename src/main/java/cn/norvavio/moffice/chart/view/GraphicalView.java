package cn.norvavio.moffice.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ChartData;
import unnamed.ChartRenderer;

/**
 * 图表显示View
 * 
 */
public class GraphicalView extends View {

	/**
	 * 绘图Paint
	 */
	private Paint paint = new Paint();

	/**
	 * 图表渲染器，负责图表渲染
	 */
	private ChartRenderer renderer = new ChartRenderer();

	/**
	 * 图表数据
	 */
	private ChartData chartData;

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener clickListener;

	/**
	 * This handler is bound to the thread that constructs the view, normally the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 构造GraphicalView对象
	 * 
	 * @param context
	 *            Context上下文
	 * @param attrs
	 *            属性
	 */
	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造GraphicalView
	 * 
	 * @param context
	 *            Context上下文
	 */
	public GraphicalView(Context context) {
		super(context);
	}

	/**
	 * 设置图表数据
	 * 
	 * @param cd
	 *            图表数据
	 */
	public void setChartData(ChartData cd) {
		this.chartData = cd;
	}

	/**
	 * 设置点击事件监听器
	 * 
	 * @param l
	 *            点击事件监听器
	 */
	public final void setClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	/**
	 * 通过Handler投递重绘请求
	 */
	public final void invalidateAsync() {
		// invalidate() runs on the handler's thread, so any thread may request a redraw through
		// this method.
		mHandler.post(new Runnable() {

			@Override
			public final void run() {
				invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// These bounds are in the view's own coordinates. Width and height are derived from them:
		// right - left and bottom - top.
		int top = 0;
		int left = 0;
		int right = getWidth();
		int bottom = getHeight();
		renderer.draw(canvas, paint, chartData, left, top, right - left, bottom
				- top);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, so ACTION_UP reaches this view. Only UP fires the listener, and
		// it passes a null view.
		if (clickListener != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				clickListener.onClick(null);
			}
		}
		return true;
	}
}
