/*
 * Watches touches on their way to the children and takes over the gesture once it looks like a
 * short vertical drag, passing the vertical distance to the shared back-board view.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

public class EtMainTop extends LinearLayout{

	public EtMainTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private long lastDownTime = 0;
	private boolean dragging = false;
	private float downY = 0;
	private float downX = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			lastDownTime = System.currentTimeMillis();
			downY = ev.getY();
			downX = ev.getX();
			dragging = false;
		} else if(!dragging && action == MotionEvent.ACTION_MOVE) {
			// If no decision is made within 1 s, the gesture is left to the children until the
			// next down event.
			if(System.currentTimeMillis() - lastDownTime > 1000){
				dragging = true;
			}else{
				final float y = ev.getY();
				final float x = ev.getX();
				float yy = y - downY;
				float xx = x - downX;
				// Down at (100,100) and a move to (105,130) give dy 30 and dx 5, so the drag is
				// claimed with 30; a dx of 20 or more means the check runs again on the next move.
				if(Math.abs(yy) > 20 && Math.abs(xx) < 20){
					SpreadsheetLayoutManager.backBoardView.onVerticalDrag((int)yy);
					dragging = true;
					return true;
				}
			}
		}
		return false;
	}
	
	
}
