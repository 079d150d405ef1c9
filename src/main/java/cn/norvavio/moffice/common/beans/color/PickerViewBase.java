/*
 * Maps a position from 0 to 1 along a list of gradient stops, split into equal segments, to an
 * interpolated color, and keeps colorOffset and color in step. setColorOffset goes from position
 * to color. trySetColor goes the other way, searching for a segment whose interpolation reproduces
 * a given color exactly. setColors must run before either, since both read the colors array.
 * setColorOffsetAndNotify adds a listener callback and a redraw for subclasses that react to
 * touch.
 */
package cn.norvavio.moffice.common.beans.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class PickerViewBase extends View {
	
	private int[] colors;
	private int color;
	private float colorOffset;
	private OnPickListener pickListener;
	
	public PickerViewBase(Context context) {
		this(context, null);
	}

	public PickerViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.colorOffset = 0.0f;
	}
	
	private static int lerp(final int from, final int to, final float fraction) {
        return Math.round((to - from) * fraction) + from;
    }
	
	private static int interpolateColor( final int from, final int to, final float fraction ) {
        return Color.argb(lerp(Color.alpha(from), Color.alpha(to), fraction), lerp(Color.red(from), Color.red(to), fraction), lerp(Color.green(from), Color.green(to), fraction), lerp(Color.blue(from), Color.blue(to), fraction));
    }
	
	private static boolean inRange( final int bound1, final int bound2, final int value ) {
        return (bound1 <= bound2 && value >= bound1 && value <= bound2) || (bound1 > bound2 && value <= bound1 && value > bound2);
    }
	
	/**
	 * Zero resets to the first stop and returns false. Otherwise the color is made opaque and each
	 * segment whose stops bracket every channel is tried: the fraction comes from the first
	 * channel that differs between the two stops, and it is kept only if interpolating at it gives
	 * back the exact color. With the ribbon's nine stops, 0x0080FF fits segment 2 (blue to cyan)
	 * at 128/255, so the offset is (0.502 + 2) / 8, about 0.313. If no segment fits, false is
	 * returned and the state is left unchanged.
	 */
	public final boolean trySetColor( int argb ){
        if (argb != 0) {
        	argb |= 0xFF000000;
        	float colorOffset = 0.0f;
            int i;
            int from;
            int to;
            int a;
            int r;
            int g;
            int b;
            int fromAlpha, toAlpha, fromRed, toRed;
            for (i = 0; i < this.colors.length - 1; ++i) {
                from = this.colors[i];
                to = this.colors[i + 1];
                a = Color.alpha(argb);
                r = Color.red(argb);
                g = Color.green(argb);
                b = Color.blue(argb);
                fromAlpha = Color.alpha(from);
                toAlpha = Color.alpha(to);
                fromRed = Color.red(from);
                toRed = Color.red(to);
				if (inRange(fromAlpha, toAlpha, a) && inRange(fromRed, toRed, r)
						&& inRange(Color.green(from), Color.green(to), g)
						&& inRange(Color.blue(from), Color.blue(to), b)) {
					colorOffset = 0.0f;
					if (fromAlpha != toAlpha) {
						colorOffset = (a - fromAlpha) / (float) (toAlpha - fromAlpha);
					} else if (fromRed != toRed) {
						colorOffset = (r - fromRed) / (float) (toRed - fromRed);
					} else if (Color.green(from) != Color.green(to)) {
						colorOffset = (g - Color.green(from)) / (float) (Color.green(to) - Color.green(from));
					} else if (Color.blue(from) != Color.blue(to)) {
						colorOffset = (b - Color.blue(from)) / (float) (Color.blue(to) - Color.blue(from));
					}
					if (argb != interpolateColor(from, to, colorOffset)) {
						colorOffset = -1.0f;
					}
				} else {
					colorOffset = -1.0f;
				}
				// stop at the first segment that contains the color
                if (colorOffset >= 0.0f) {
                    break;
                }
            }
            if (i >= this.colors.length - 1) {
                return false;
            }
            this.colorOffset = (colorOffset + i) / (this.colors.length - 1);
            this.color = argb;
            return true;
        }
        this.colorOffset = 0.0f;
        this.color = this.colors[0];
        return false;
	}
	
	public final void setColorOffsetAndNotify( final float offset )
	{
	    // The offset is applied first so that the listener receives the new color.
	    setColorOffset( offset );
	    if (this.pickListener != null)
	      this.pickListener.onColorPicked( this.color );
	    invalidate();
	  }
	
	public final int getColor()
	{
	    return this.color;
	  }
	
	public final float getColorOffset()
	{
	    return this.colorOffset;
	  }
	
	public void setColorOffset( float offset )
	{
	    int i = 0;
	    // Clamping both ends here also keeps i + 1 within the array below.
	    if (offset <= 0.0F)
	    {
	      this.colorOffset = 0.0F;
	      this.color = this.colors[0];
	      return;
	    }
	    if (offset >= 1.0F)
	    {
	      this.colorOffset = 1.0F;
	      this.color = this.colors[(this.colors.length - 1)];
	      return;
	    }
	    // With nine stops, offset 0.3 scales to 2.4: segment 2, mixed 0.4 of the way toward stop
	    // 3.
	    float scaled = offset * (this.colors.length - 1);
	    i = ((int)scaled);
	    this.colorOffset = offset;
	    this.color = interpolateColor(this.colors[i], this.colors[(i + 1)], scaled - i);
	  }
	
	public void setColors(int[] colors)
	{
	    this.colors = colors;
	    this.color = colors[0];
	  }
	
	public void setOnPickListener(OnPickListener listener)
	{
	    this.pickListener = listener;
	  }
	
	public abstract interface OnPickListener
	{
	    public abstract void onColorPicked(int color);
	}
}
