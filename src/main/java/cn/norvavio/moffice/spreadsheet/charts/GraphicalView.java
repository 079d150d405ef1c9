/*
 * Custom view that draws a ChartData through its ChartRenderer and turns touches into clicks and
 * pan or zoom. setChartData gives the same data to both the view and the renderer; until it is
 * set, onDraw draws nothing and touches reach only the click listener. Each touch-up calls the
 * click listener with a null view. On non-pie charts each event also goes to ChartTouchHandler,
 * and redraws are posted at most once per 50 ms.
 */
package cn.norvavio.moffice.spreadsheet.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ChartData;
import unnamed.ChartFormat;
import unnamed.ChartTouchHandler;

public class GraphicalView extends View
{
    private Paint paint = new Paint();
    private ChartData chartData;
    private ChartRenderer renderer = new ChartRenderer();
    private OnClickListener clickListener;
    private ChartTouchHandler touchHelper = new ChartTouchHandler(this);
    private long lastRedrawTime;
    private Handler mHandler = new Handler();

    public GraphicalView(Context context)
    {
        super(context);
    }

    public GraphicalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final ChartRenderer getRenderer()
    {
        return renderer;
    }

    public final void setClickListener(OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public final void requestRedraw()
    {
        // The invalidate is posted through the handler created with the view, so it runs later on
        // that handler's looper rather than inside the caller.
        mHandler.post(new Runnable()
        {
            public final void run()
            {
                GraphicalView.this.invalidate();
            }
        } );
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int t = getTop();
        int l = getLeft();
        int r = getRight();
        int b = getBottom();
        if((renderer != null) && (chartData != null))
        {
            // The renderer works in view-local coordinates: a view spanning x 100 to 500 and y 40
            // to 340 is drawn from 0,0 to 400,300.
            renderer.draw(canvas, 0, 0, r - l, b - t, paint);
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if (clickListener != null)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                clickListener.onClick(null);
            }
        }
        if ((renderer != null) && (chartData != null))
        {
        	if (chartData.getType() != ChartFormat.Type.Pie)
        	{
        		touchHelper.handleTouch(event);
        		long time = System.currentTimeMillis();
        		// 限制重绘频率
        		if (time - lastRedrawTime > 50)
        		{
        			lastRedrawTime = time;
        			requestRedraw();
        		}
        	}
        }
        return true;
    }

    public void setChartData(ChartData chartData)
    {
        this.chartData = chartData;
        renderer.setChartData(chartData);
    }
}
