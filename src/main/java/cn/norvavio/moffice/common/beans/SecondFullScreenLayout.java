package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A full-screen page layout whose content keeps its padding; getContentWidth is the width inside it. */
public class SecondFullScreenLayout extends FrameLayout {
    public SecondFullScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getContentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }
}
