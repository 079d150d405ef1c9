/*
 * A color block that, when checked, draws a check drawable over its block. The mark is sized from
 * the shorter side of the padded area and placed toward the far end of the longer side. setChecked
 * redraws only when the state actually changes.
 */
package cn.norvavio.moffice.common.beans.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.norvavio.moffice.R;

public class CheckBlockView extends BlockView {

    private boolean checked;
    private Drawable checkDrawable;

    public CheckBlockView(Context context) {
        this(context, null);
    }

    public CheckBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkDrawable = context.getResources().getDrawable(R.drawable.writer_color_checked_img);
    }

    /**
     * height is the longer side and sizeMin the shorter. For a 100 by 40 view with no padding,
     * checkWidth is 20, start 70, end 90, y 15 and bottom 35, giving bounds 70,15,90,35. rotated
     * swaps the axes for views taller than wide.
     */
    private void drawCheck(Canvas canvas, int height, int sizeMin, boolean rotated) {
        int checkWidth = sizeMin / 2;
        int checkStart = height - checkWidth - checkWidth / 2 + getPaddingLeft();
        int checkEnd = checkStart + checkWidth;
        int checkY = checkWidth - sizeMin / 8 + getPaddingTop();
        int checkHeight1 = checkWidth + checkY;
        int left, top, right, bottom;
            
        left = checkStart;
        top = checkY;
        right = checkEnd;
        bottom = checkHeight1;
        if (rotated) {
            left = checkY;
            top = checkStart;
            right = checkHeight1;
            bottom = checkEnd;
        }
        checkDrawable.setBounds(left, top, right, bottom);
        checkDrawable.draw(canvas);
    }

    protected void onDraw(Canvas canvas) {
        // The block is drawn first so that the check stays on top of it.
        super.onDraw(canvas);

        if (checked) {
            int sizeWidht = getWidth() - getPaddingLeft() - getPaddingRight();
            int sizeHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            if (sizeWidht <= sizeHeight){
                drawCheck(canvas, sizeHeight, sizeWidht, true);
            	}else{
            drawCheck(canvas, sizeWidht, sizeHeight, false);
        	}
        }
    }


    public void setChecked(boolean checked) {
        if (checked != this.checked) {
        	this.checked = checked;
        	invalidate();
        }
    }
}
