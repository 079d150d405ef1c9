/*
 * A FrameLayout whose empty onLayout never positions its children, so they keep whatever bounds
 * they already have.
 */
package cn.norvavio.moffice.writer.view.baseframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextSurfaceViewContainer extends FrameLayout
{
    public TextSurfaceViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
    }
}
