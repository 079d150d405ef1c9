/*
 * Dims everything in this row except a band between two anchor views and, while dimmed, treats a
 * touch-down outside that band as a dismissal. showOverlay sets the band and callback and
 * hideOverlay clears the flag; both trigger a redraw, and dispatchDraw paints after the children
 * so the shade lies on top.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class StretchLinearLayout extends LinearLayout{	
	public StretchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * While true, leftAnchor and rightAnchor must be non-null, since drawing and touch handling
	 * read their positions.
	 */
	boolean stretched = false;
	private Runnable stretchCallback;
	private View leftAnchor;
	private View rightAnchor;
	
	public final void hideOverlay(){
		stretched = false;
		invalidate();
	}
	
	public final void showOverlay(View leftAnchor, View rightAnchor, Runnable onUndo){
		stretched = true;
		this.leftAnchor = leftAnchor;
		this.rightAnchor = rightAnchor;
		stretchCallback = onUndo;
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){
		super.dispatchDraw(canvas);
		if(stretched){	
			canvas.save();
			// DIFFERENCE clipping leaves the band from leftAnchor's left edge to rightAnchor's
			// left edge unshaded; the alpha (int)(255 * 0.4f) is 102.
			canvas.clipRect(leftAnchor.getLeft(),0,rightAnchor.getLeft(),getHeight(), Region.Op.DIFFERENCE);
			canvas.drawARGB((int)(255 * 0.4f),255,255,255);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e){
		if(stretched && e.getAction() == MotionEvent.ACTION_DOWN){
			int x = (int) e.getX();
			// Bounds are strict, so a touch exactly on either left edge counts as outside; inside
			// touches reach the children as usual.
			if(x > leftAnchor.getLeft() && x < rightAnchor.getLeft()){
				return super.dispatchTouchEvent(e);
			}else{
				// The down event is consumed here, so no child sees it; later events arrive with
				// the flag already cleared.
				hideOverlay();
				if(stretchCallback != null) stretchCallback.run();
				return true;
			}
		}else{
			return super.dispatchTouchEvent(e);
		}
	}
}
