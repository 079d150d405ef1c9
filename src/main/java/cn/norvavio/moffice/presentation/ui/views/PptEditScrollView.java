/*
 * Offers each touch first to an optional gesture listener and forwards size changes to an optional
 * size listener. Each setter replaces the one held listener, and null turns it off.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame around the slide view: hands every touch to its gesture listener and reports size
 * changes so the slide can be fitted again.
 */
public class PptEditScrollView extends FrameLayout {

	public interface OnGestureTouchListener {
		boolean onGestureTouch(MotionEvent event);
	}

	public interface OnSizeChangedListener {
		void onViewSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnGestureTouchListener gestureListener;
	private OnSizeChangedListener sizeListener;

	public PptEditScrollView(Context context) {
		super(context);
	}

	public PptEditScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureTouchListener(OnGestureTouchListener l) {
		gestureListener = l;
	}

	public void setOnSizeChangedListener(OnSizeChangedListener l) {
		sizeListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the listener returns true, dispatch stops here and that event never reaches the
		// children; false or no listener falls through to the normal dispatch.
		if (gestureListener != null && gestureListener.onGestureTouch(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener runs after the superclass has handled the change, and it receives both the
		// new and the old size.
		if (sizeListener != null) {
			sizeListener.onViewSizeChanged(w, h, oldw, oldh);
		}
	}
}
