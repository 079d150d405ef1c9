/*
 * A FrameLayout that still measures its children through super, then reports exactly the spec
 * sizes whatever the children need.
 */
package cn.norvavio.moffice.writer.view.baseframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextSurfaceViewParent extends FrameLayout
{
    public TextSurfaceViewParent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
