/*
 * A ScrollView whose touch interception can be vetoed by an optional listener, letting a child
 * keep gestures the scroll view would otherwise take.
 */
package cn.norvavio.moffice.common.beans.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    
    public MyScrollView(Context context) {
        super(context);
    }
    
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private OnInterceptTouchListener interceptListener;
    /**
     * Do not intercept touch event if the listener returns true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event with the child; with no listener, or when it returns
        // false, the normal ScrollView decision applies.
        if (interceptListener!=null&&interceptListener.intercept(ev))return false;
        return super.onInterceptTouchEvent(ev);
    }
    
    public interface OnInterceptTouchListener {
        public boolean intercept(MotionEvent ev);
    }
    
    public void setOnInterceptTouchListener(OnInterceptTouchListener l) {
        interceptListener = l;
    }
    
}
