/*
 * A chart view that, on a confirmed single tap, shows the shared action button from
 * SpreadsheetLayoutManager and hides it again five seconds later, while still passing every touch
 * on to normal chart handling.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.chart.view.GraphicalView;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

public class ChartView extends GraphicalView{

	private GestureDetector gestureDetector;
	
	public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        gestureDetector = new GestureDetector(this.getContext(), new TapListener());
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event first, but its result is ignored, so the chart's own touch
        // handling always runs.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
	}
	
	
    public static final class TapListener extends GestureDetector.SimpleOnGestureListener {
    
        private static final Runnable HIDE_BUTTON = new Runnable() {
            public void run() {
                SpreadsheetLayoutManager.actionButtonFb.setVisibility(View.GONE);
            }
        };
    
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
        	SpreadsheetLayoutManager.actionButtonFb.setVisibility(View.VISIBLE);

        	// Any earlier pending hide is removed first, so the button is hidden five seconds
        	// after the latest tap.
        	SpreadsheetLayoutManager.actionButtonFb.removeCallbacks(HIDE_BUTTON);
        	SpreadsheetLayoutManager.actionButtonFb.postDelayed(HIDE_BUTTON, 5000);  		
       		  		
            return super.onSingleTapConfirmed(e);
        }
    
    }
    

}
