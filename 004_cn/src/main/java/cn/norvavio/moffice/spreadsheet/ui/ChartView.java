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
    
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
        	SpreadsheetLayoutManager.actionButtonFb.setVisibility(View.VISIBLE);

        	// Earlier hides are never removed, so after a second tap 3 s after the first, the
        	// button is still hidden 2 s later by the first tap's hide.
        	SpreadsheetLayoutManager.actionButtonFb.postDelayed(new Runnable() {
               public void run() {
            	   SpreadsheetLayoutManager.actionButtonFb.setVisibility(View.GONE);
               }
            }, 5000);  		
       		  		
            return super.onSingleTapConfirmed(e);
        }
    
    }
    

}
