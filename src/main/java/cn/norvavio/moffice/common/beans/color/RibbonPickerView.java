/*
 * A horizontal color ribbon picker over nine fixed stops. onLayout derives the track, triangle and
 * thumb sizes from the view height whenever the bounds change. onDraw paints the gradient track
 * with a thin outline, then places two triangle markers and an outlined thumb filled with the
 * current color at the stored offset. Every down, move or up touch turns its x into an offset,
 * which the base class turns into a color and reports.
 */
package cn.norvavio.moffice.common.beans.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.norvavio.moffice.R;

public class RibbonPickerView extends PickerViewBase {

    private Paint thumbPaint;
    private Paint trackPaint;
    private static final int[] ribbonColors = new int[] {
        0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff6c00, 0xff000000, 0xffffffff
		};
	
    private int trackLeft;
	private int trackRight;
	private int trackTop;
	private int trackBottom;
	private int triangleSize;
	private int thumbWidth;
	private Drawable topTriangle;
	private Drawable bottomTriangle;

    public RibbonPickerView(Context context) {
        this(context, null);
    }

    public RibbonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setColors(ribbonColors);
        topTriangle = context.getResources().getDrawable(R.drawable.writer_linear_color_pulltriangle_top);
        bottomTriangle = context.getResources().getDrawable(R.drawable.writer_linear_color_pulltriangle_bottom);
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(this.trackLeft, this.trackTop, this.trackRight, this.trackBottom, this.trackPaint);
        this.thumbPaint.setStyle(Paint.Style.STROKE);
        // A fixed outline color for the border drawn 1 px outside the track.
        this.thumbPaint.setColor( -7829368 );
        canvas.drawRect( this.trackLeft - 1, this.trackTop - 1, 1 + this.trackRight, this.trackBottom + 1, this.thumbPaint);
        
        final int tw = this.trackRight - this.trackLeft;
		final int th = this.trackBottom - this.trackTop;
		// With a 280 px track starting at 10 and offset 0.5, the thumb is centered at x 150.
		final int thumbX = (int) (tw * getColorOffset()) + this.trackLeft;
		final int tiHeight = th/10;
		final int thumbTopY = this.trackTop - tiHeight;
		final int thumbBottomY = this.trackBottom + tiHeight;
		final int thumbLeftX = thumbX - triangleSize /2;
		final int thumbRightX = thumbLeftX + triangleSize;
		topTriangle.setBounds(thumbLeftX, this.trackTop - triangleSize, thumbRightX, thumbTopY -1);
		bottomTriangle.setBounds(thumbLeftX, thumbBottomY +1, thumbRightX, this.trackBottom + triangleSize);
		topTriangle.draw(canvas);
		bottomTriangle.draw(canvas);
		
        final int thumbHalfWidthPx = this.thumbWidth / 2;
        final int x = (int) (tw * getColorOffset()) + this.trackLeft;
        final int left = x - thumbHalfWidthPx;
        final int right = left + this.thumbWidth;
        this.thumbPaint.setStyle(Paint.Style.FILL);
        this.thumbPaint.setColor(getColor());
        canvas.drawRect( left, thumbTopY, right, thumbBottomY, this.thumbPaint);
        this.thumbPaint.setStyle(Paint.Style.STROKE);
        this.thumbPaint.setColor(Color.GRAY);
        canvas.drawRect(left, thumbTopY, right, thumbBottomY, this.thumbPaint);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	// For an 80 px high, 300 px wide view without padding: triangles are 20, the thumb is 10
    	// wide, and the track runs from 10 to 290 across and 20 to 60 down. onDraw then draws the
    	// thumb from 16 to 64 and the triangles from 0 to 15 and from 65 to 80.
    	int height = bottom - top;
		if (changed) {
			
			triangleSize = height/4;
			thumbWidth = triangleSize/2;
			final int xpad = Math.round(triangleSize/2.f);
			this.trackLeft = xpad + getPaddingLeft();
			this.trackRight = right - left - xpad -  getPaddingRight();
			this.trackTop = triangleSize + getPaddingTop();
			this.trackBottom = height - getPaddingBottom() - triangleSize;
	        // Null positions spread the stops evenly, matching the equal segments that
	        // setColorOffset uses, so the thumb's color matches the track beneath it.
	        LinearGradient shader = new LinearGradient(trackLeft, 0, trackRight, 0, ribbonColors, null, Shader.TileMode.CLAMP);
	        trackPaint.setShader(shader);
		}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index so that only the kind of action is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        	final float x = event.getX();
        	// Touches past either end give offsets outside 0..1, which setColorOffset clamps. On
        	// the track above, x 300 gives about 1.04, which is read as 1.
        	final float offset = (x - trackLeft) / (trackRight - trackLeft);
            setColorOffsetAndNotify(offset);
            break;
        }
        return true;
    }
}
