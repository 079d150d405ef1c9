/*
 * Shows a sheet's drawing layer. Gestures are forwarded to a dispatcher built over a private
 * drawing engine, and each draw scales the canvas by the engine's zoom before the engine paints.
 * The sheet and layout info are handed to the engine, and destroy releases both helpers.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.R;

import unnamed.DrawingGestureDispatcher;
import unnamed.ChartStrings;
import unnamed.DrawingLayer;
import unnamed.DrawingEngine;
import unnamed.GestureDispatcher;
import unnamed.Worksheet;

public class MSODrawingView extends View implements DrawingLayer {
	
	private GestureDispatcher gestureDispatcher;
	
	private DrawingEngine engine;
	
	private Rect sheetRect;
	
	public MSODrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The engine is created first because the dispatcher is constructed around it.
		engine = new DrawingEngine();
		gestureDispatcher = new DrawingGestureDispatcher(context, engine);
		sheetRect = new Rect();
		
		// Fills static chart labels from string resources; every new instance overwrites these
		// shared values for all users of ChartStrings.
		ChartStrings.seriesName = context.getResources().getString(R.string.series);
		ChartStrings.linearName = context.getResources().getString(R.string.linear);
		ChartStrings.polynomialName = context.getResources().getString(R.string.polynomaial);
		ChartStrings.logarithmicName = context.getResources().getString(R.string.logarithmic);
		ChartStrings.exponentialName = context.getResources().getString(R.string.exponential);
		ChartStrings.powerName = context.getResources().getString(R.string.power);
		ChartStrings.movingName = context.getResources().getString(R.string.moving);
		ChartStrings.unsupportedChartText = context.getResources().getString(R.string.unsupportchart);
	}

	@Override
	public final void setAreaRects(Rect[] areaRect) {
		gestureDispatcher.setAreaRects(areaRect);
	}
	
	@Override
	public final boolean onLongPressConsumed(MotionEvent event) {
		return gestureDispatcher.onLongPressConsumed(event);
	}
	
	@Override
	public final void refresh() {
		postInvalidate();
	}
	
	@Override
	public final void destroy() {
		// Must be the last call on this view: afterwards the engine and dispatcher are null, so
		// any later gesture, draw or setter call throws a NullPointerException.
		engine.destroy();
		
		gestureDispatcher.destroy();
		
		engine = null;
		gestureDispatcher = null;
		sheetRect = null;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return gestureDispatcher.onDoubleTap(e);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return gestureDispatcher.onDoubleTapEvent(e);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return gestureDispatcher.onDown(e);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Scaling the canvas first lets the engine draw in unzoomed units; with zoom 2, a shape at
		// 10,10 lands at 20,20 on screen.
		canvas.scale(engine.getZoom(), engine.getZoom());
		engine.draw(canvas);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return gestureDispatcher.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		boolean isConsume = gestureDispatcher.onSingleTapConfirmed(e);
		// Redraws only when the dispatcher reports the tap as consumed.
		if(isConsume) {
			invalidate();
		}
		
		return isConsume;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return gestureDispatcher.onSingleTapUp(e);
	}

	@Override
	public void setGridSheetLayoutInfo(GridSheetLayoutInfo sheetLayoutInfo) {
		engine.setGridSheetLayoutInfo(sheetLayoutInfo);
		
		// Left and top sit one pixel past the row and column headers; for example, a header width
		// of 40 gives left 41.
		sheetRect.set(sheetLayoutInfo.getHeaderWidth() + 1, sheetLayoutInfo.getHeaderHeight() + 1, 0, 0);
	}
	
	@Override
	public void setSheet(Worksheet sheet) {
		engine.setSheet(sheet);
	}
	
}
