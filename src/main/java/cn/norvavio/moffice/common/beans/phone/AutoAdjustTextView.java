package cn.norvavio.moffice.common.beans.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view whose text shrinks to fit its size. */
public class AutoAdjustTextView extends TextView {
    public AutoAdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
