/*
 * Draws a laser-pointer trail that follows the finger while the slide manager is in display mode,
 * and otherwise paints the slide view's ink layer. Touch moves collect up to eleven recent points
 * in points, with index as their count, and onDraw turns them into a closed outline that widens
 * toward the newest point and fills it. After the finger lifts, a handler drops the oldest point
 * every 20 ms until the trail is gone.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.presentation.Presentation;

import java.util.ArrayList;

import unnamed.InkLayer;
import unnamed.ViewMode;

public class LaserPenView extends View {

	private Path path;

	private Paint paint;

	private Presentation presentation;

	private int maxPoints = 10;

	private int index = 0;

	private float strokeWidth = 20;

	private ArrayList<PointF> points = new ArrayList<PointF>();// 添加记录画的点的集合容器
	private ArrayList<PointF> smoothPoints = new ArrayList<PointF>();

	private CornerPathEffect cornerEffect;
	
	
	public LaserPenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		presentation = ((Presentation) context);
		paint = new Paint();
		paint.setAntiAlias(true); // 设置是否使用抗锯齿功能
		paint.setDither(true); // 设置是否使用图像抖动处理

		cornerEffect = new CornerPathEffect(10f);

		paint.setPathEffect(cornerEffect);

		paint.setColor(0xcd000000); // 设置画笔颜色

		path = new Path();
	}

	/**
	 * Direction from point2 to point1 in radians.
	 */
	private static float angleBetween(PointF point1, PointF point2) {
		return (float)Math.atan2(point1.y - point2.y, point1.x - point2.x);
	}

	/**
	 * Uses the first index * 2 outline points, the count onDraw builds, and empties the list for
	 * the next frame.
	 */
	private void drawSmoothPath(Canvas canvas) {
		
		int length = index * 2;

		
		path.reset();

		path.moveTo(smoothPoints.get(0).x, smoothPoints.get(0).y);// 设置Path的起点
		
		for (int i = 1; i < length; i++)
		{
		path.lineTo(smoothPoints.get(i).x, smoothPoints.get(i).y);
		}

		canvas.drawPath(path, paint);// 画出路径

		smoothPoints.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Outside the laser pen mode only the ink layer is drawn
		if (presentation.getSlideManager().getMode() != ViewMode.DISPLAY) {
			if (presentation.getSlideView().inkLayer.hasContent()) {

				InkLayer drawer = presentation.getSlideView().inkLayer;
				Rect clipRect = canvas.getClipBounds();
				presentation.getSlideView().getDrawState().getTarget();
				drawer.draw(canvas, clipRect);
			}
			return;
		}

		if (index < 2) {
			// no point
			return;
		}

		// 单位扩展

		float unit = strokeWidth
				/ (index < maxPoints ? index + 5 : maxPoints + 5);

		// Half-width grows by unit per point from the oldest; with 6 points unit is 20 / 11, about
		// 1.8, so point 4 sits about 7.3 px off the center line.
		PointF endPoint = points.get(index - 1);

		float angle = angleBetween(endPoint, points.get(index - 2));

		// Tip of the stroke, ahead of the last touch point
		PointF leadingPoint = new PointF();
		
		// The tip sticks out 10 px past the last point along the last segment's direction.
		leadingPoint.x = (float) (endPoint.x + Math.cos(angle) * 10); 
		leadingPoint.y = (float) (Math.sin(angle) * 10 + endPoint.y); 
		

		smoothPoints.add(leadingPoint);

		// Outline on one side, built in reverse order
		for (int i = index - 2; i > 0; i--) {
			angle = angleBetween(points.get(i), points.get(i - 1));

			PointF p = new PointF();

			p.x = (float) (points.get(i).x - Math.sin(angle) * unit * i);
			p.y = (float) (Math.cos(angle) * unit * i + points.get(i).y);
			
			smoothPoints.add(0, p);
		}

		// Outline order: first point, one side from oldest to newest, tip twice, the other side
		// back, first point again; 1 + (index - 2) + 2 + (index - 2) + 1 = 2 * index points.
		smoothPoints.add(0, points.get(0));
		smoothPoints.add(leadingPoint);

		// Outline on the other side
		for (int i = index - 2; i > 0; i--) {
			angle = angleBetween(points.get(i), points.get(i - 1));

			PointF p = new PointF();

			p.x = (float) (points.get(i).x + Math.sin(angle) * unit * i);
			p.y = (float) (points.get(i).y - Math.cos(angle) * unit * i);

			smoothPoints.add(p);
		}

		smoothPoints.add(points.get(0));

		// Drawing
		drawSmoothPath(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 将事件传给Presentation
		presentation.onLaserPenTouch(event);

		// Only the first pointer is tracked.
		float x = event.getX(0);
		float y = event.getY(0);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke cancels any pending fade and starts from the down point with index 1.
			index = 0;
			handler.removeMessages(100);

			index++;

			points.clear();

			PointF down = new PointF(x, y);

			points.add(down);

			break;
		case MotionEvent.ACTION_MOVE:

			PointF move = new PointF(x, y);

			if (index > 0) {
				PointF first = points.get(index - 1);

				float distance = (float) Math.pow(((move.x - first.x)
						* (move.x - first.x) + (move.y - first.y)
						* (move.y - first.y)), 0.5);

				// 如果前后两个点之间的距离超过阈值，则认为是有效点
				if (distance > 10) {
					// A move over 10 px adds a point; once index exceeds maxPoints the oldest is
					// dropped, so the count stops at eleven.
					if (index > maxPoints) {
						points.add(new PointF(x, y));

						points.remove(0);
					}

					else {
						points.add(new PointF(x, y));

						index++;
					}
				}

				else
				{
					// A move of 10 px or less shortens the trail by one point, down to four.
					if (index > 4) {
						points.remove(0);

						index--;
					}
				}
			}

			this.invalidate();// 重绘组件
			break;
		case MotionEvent.ACTION_UP:

			// Fading starts 100 ms after the finger lifts.
			handler.sendEmptyMessageDelayed(100, 100);

			break;

		default:
			break;
		}

		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Each message removes the oldest point and schedules the next one in 20 ms; when
				// one point is left the trail is cleared.
				if (index > 1) {
					points.remove(0);

					index--;

					handler.sendEmptyMessageDelayed(100, 20);

					LaserPenView.this.invalidate();// 重绘组件
				}

				else {
					index = 0;

					points.clear();
				}
				break;
			}
		}
	};

}
