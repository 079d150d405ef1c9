package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar (0 to 100 by default). */
public class MaterialProgressBarHorizontal extends ProgressBar {
    public MaterialProgressBarHorizontal(Context context) {
        this(context, null);
    }

    public MaterialProgressBarHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
