/*
 * A FrameLayout that defines the window through which a TextSurfaceView is seen. On measure it
 * passes its own size to setViewportSize. On a changed layout it works out its position relative
 * to the surface view and hands that rectangle to layoutSurface as the visible window. After each
 * draw it flushes the surface view's queued redraw. Each step is skipped until setSurfaceView has
 * supplied a view.
 */
package cn.norvavio.moffice.writer.view.baseframe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextSurfaceViewHost extends FrameLayout
{

    private TextSurfaceView surfaceView;

    private int[] hostLoc = new int[2];
    private int[] contentLoc = new int[2];

    public TextSurfaceViewHost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (surfaceView != null)
        {
            surfaceView.flushPending();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (surfaceView != null && changed)
        {
            int offsetX;
            int offsetY;
            getLocationInWindow(hostLoc);
            surfaceView.getLocationInWindow(contentLoc);
            // The host's window position minus the surface view's gives the host's top-left in
            // surface coordinates; e.g. host at y=300 and surface at y=100 gives offsetY 200.
            offsetX = hostLoc[0] - contentLoc[0];
            offsetY = hostLoc[1] - contentLoc[1];
            surfaceView.layoutSurface(offsetX, offsetY, right - left + offsetX, bottom - top + offsetY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (surfaceView != null)
        {
            surfaceView.setViewportSize(width, height);
        }
    }

    public void setSurfaceView(TextSurfaceView surface)
    {
        surfaceView = surface;
    }
}
