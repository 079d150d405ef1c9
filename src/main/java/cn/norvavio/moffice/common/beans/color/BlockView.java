/*
 * A text view that fills its padded content area with a solid color block and then draws its text
 * on top. The color starts as -1, and setColor keeps the paint in step with the stored value.
 */
package cn.norvavio.moffice.common.beans.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BlockView extends TextView {

    private int color;
    private Paint blockPaint;

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = -1;
        blockPaint = new Paint();
        blockPaint.setColor(color);
    }

    protected void onDraw(Canvas canvas) {
        // The block is filled before super.onDraw so that the text lands above it.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), blockPaint);
        super.onDraw(canvas);
    }
    
    public final int getColor() {
		return color;
	}
    
    public void setColor(int newColor) {
        // Zero is stored as is but painted white. Any other value is made opaque, so 0x00123456 is
        // stored and painted as 0xFF123456, and getColor returns that value.
        if (newColor == 0) {
            color = newColor;
            blockPaint.setColor(Color.WHITE);
        } else {
        	color = newColor | 0xFF000000;
        	blockPaint.setColor(color);
        }
        invalidate();
    }
}
