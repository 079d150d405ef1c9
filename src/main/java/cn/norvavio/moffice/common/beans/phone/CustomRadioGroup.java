/*
 * Wraps RadioGroup so callers give a one-argument listener that gets only the checked button's id,
 * without the group.
 */
package cn.norvavio.moffice.common.beans.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** A radio group that tells its listener only the checked button's id. */
public class CustomRadioGroup extends RadioGroup {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null, which would throw
        // on the next check change.
        super.setOnCheckedChangeListener(listener == null ? null : new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) { listener.onCheckedChanged(checkedId); }
        });
    }
}
