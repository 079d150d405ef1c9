/*
 * Widens a LinearLayout to a minimum fraction of the screen width, using one fraction in portrait
 * and another in landscape, both read from its XML attributes. onMeasure first measures normally.
 * If the parent gave only an upper width bound and the content came out narrower than weight times
 * the screen width, it measures again at exactly that width, keeping the first pass's height.
 */
package cn.norvavio.moffice.writer.view.beans;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout 
{
    /**
     * Both weights default to 0, which turns the widening off; the single-argument constructor
     * leaves them at 0.
     */
    private float landscapeWeight;
    private float portraitWeight;
    
    public WeightedLinearLayout( Context context )
    {
        super( context );
    }
    
    public WeightedLinearLayout( Context context, AttributeSet attrSet )
    {
        super( context, attrSet );
        float defValue = 0F;
        TypedArray typedArray = context.obtainStyledAttributes( attrSet,
                                cn.norvavio.moffice.R.styleable.WeightedLinearLayout );
        landscapeWeight = typedArray.getFloat( 0, defValue );
        portraitWeight = typedArray.getFloat( 1, defValue );
        typedArray.recycle();
    }
    
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        boolean portrait = true;
        DisplayMetrics displayMetrics = getContext().getResources()
                                        .getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Orientation comes from the screen metrics, not from the view's own size, and a square
        // screen counts as landscape.
        if (width >= height)
            portrait = false;

        int widthMode = View.MeasureSpec.getMode( widthMeasureSpec );
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec( measuredWidth, MeasureSpec.EXACTLY );
        // The height is locked to the first pass, so only the width can change on the re-measure.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec( measuredHeight, MeasureSpec.EXACTLY );
        float weight;
        if( portrait )
            weight = portraitWeight;
        else
            weight = landscapeWeight;
        int needsReMeasure = 0;
        // Example: a 720 px wide portrait screen with weight 0.9 gives a floor of 648 px. Content
        // measured at 500 px is re-measured at exactly 648, while 700 px is kept. An EXACTLY or
        // UNSPECIFIED width is never widened.
        if( ( widthMode == MeasureSpec.AT_MOST )
                && ( weight > 0F )
                && ( measuredWidth < ( width  * weight ) ) ) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec( (int)( weight * width ), MeasureSpec.EXACTLY );
            needsReMeasure = 1;
        }
        if( needsReMeasure != 0 )
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
    }
}
