/*
 * Wraps NumberPicker's change listener so that callers get a no-argument onValueChanged instead of
 * the picker and its old and new values.
 */
package cn.norvavio.moffice.spreadsheet.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** A number picker whose listener is told that the value changed. */
public class MyNumberPicker extends NumberPicker {
    public interface OnValueChangedListener {
        void onValueChanged();
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener is passed on as null rather than wrapped, so no wrapper is left calling into
     * it.
     */
    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        NumberPicker.OnValueChangeListener l = listener == null ? null : new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) { listener.onValueChanged(); }
        };
        super.setOnValueChangedListener(l);
    }
}
