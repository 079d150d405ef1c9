/*
 * A fixed-size circular color picker: a hue ring drawn with a sweep gradient surrounds a filled
 * center handle that shows the current color. A touch that starts outside the handle turns its
 * angle into a ring color and fills the handle with it. A press that starts on the handle instead
 * tracks whether the finger stays on it, and onDraw outlines the handle solid or half transparent
 * to match. The pressed and inside flags carry that state between touch events and drawing.
 */
package cn.norvavio.moffice.common.beans.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class CirclePickerView  extends View 
{

  private  boolean pressed;    
  private Paint ringPaint;
  private Paint centerPaint;
  private static final int[] gradientColors = new int[] {
      0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000
  };
 
  /**
   * The base size is in dp. The constructor scales it by screen density and truncates it to int,
   * so density 2 gives 270 px and a center of 135.
   */
  private int heightPx = 135;
  private int widthPx = 135;
  
  private int centerX;
  private int centerY;
  private final float density;
  private OnPickListener pickListener;


  public CirclePickerView(Context context, OnPickListener pickListener, int initColor) {
      super(context);
      this.density = context.getResources().getDisplayMetrics().density;
      this.heightPx *= this.density;
      this.widthPx *= this.density;
      this.centerX = this.widthPx / 2;
      this.centerY = this.heightPx / 2;
      this.pickListener = pickListener;

      Shader ringShader = new SweepGradient(0, 0, gradientColors, null);

      ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      ringPaint.setShader(ringShader);
      ringPaint.setStyle(Paint.Style.STROKE);
      ringPaint.setStrokeWidth(32);

      centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      centerPaint.setColor(initColor);
      centerPaint.setStrokeWidth(5);
  }

  private static int lerp(int from, int to, float f) {
		// The scaled difference is rounded before from is added, so lerp(255, 0, 0.5) is 128.
		return Math.round((to - from) * f) + from;
	}
  
  @Override 
  protected void onDraw(Canvas canvas) {
      
	  final Paint p = ringPaint;
      // Insetting the oval by half the 32 px stroke keeps the ring inside the view: with centerX
      // 135 the radius is 119 and the outer edge reaches 135.
      final float shift = p.getStrokeWidth() * 0.50f;
      final float x = centerX - shift;
      final float y = centerX - shift;
      
      canvas.translate(this.centerX, this.centerX);
      canvas.drawOval(new RectF(-x, -y, x, y), p);
      canvas.drawCircle(0.0f, 0.0f, 28.0f, this.centerPaint);
      if (this.pressed) {
          // The color is saved because setAlpha changes it. Restoring it together with FILL leaves
          // the next plain draw of the handle unchanged.
          final int c = this.centerPaint.getColor();
          this.centerPaint.setStyle(Paint.Style.STROKE);
          if (this.inside) {
              this.centerPaint.setAlpha(255);
          }
          else {
              this.centerPaint.setAlpha(128);
          }
          canvas.drawCircle(0.0f, 0.0f, this.centerPaint.getStrokeWidth() + 28.0f, this.centerPaint);
          this.centerPaint.setStyle(Paint.Style.FILL);
          this.centerPaint.setColor(c);
      }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      setMeasuredDimension( widthPx, heightPx);
  }
  
  private boolean inside;
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
      final float x = event.getX() - this.centerX;
      final float y = event.getY() - this.centerY;
      // The handle is a fixed 28 px radius circle around the center and is not scaled by density.
      final boolean isInsideHandler = Math.sqrt(x * x + y * y) <= 28.0;
      boolean isInside;
      switch (event.getAction()) {
          // A press starts only on the handle.
          case MotionEvent.ACTION_DOWN: {
              // The assignment records whether this gesture began on the handle.
              if (this.pressed = isInsideHandler) {
                  this.inside = true;
                  this.invalidate();
                  break;
              }
              // a touch outside the center picks a color right away
          }
          case MotionEvent.ACTION_MOVE: {
              // During a handle press only the inside flag changes, and the view redraws only when
              // that flag flips.
              if (this.pressed) {
                  isInside = isInsideHandler;
                  if (this.inside != isInside) {
                      this.inside = isInside;
                      this.invalidate();
                      break;
                  }
                  break;
              }
              // atan2 divided by 2π gives -0.5 to 0.5, and adding 1 to negative values maps a full
              // turn to 0..1. Pointing straight down (screen y grows downward) gives 0.25. Scaled
              // by 6 that is 1.5: index 1, fraction 0.5 between 0xffff00ff and 0xff0000ff, which
              // lerps to 0xff8000ff.
              float angle = (float)Math.atan2(y, x) / 6.283185f;
              if (angle < 0.0f) {
                  ++angle;
              }
              int[] gradientColors = CirclePickerView.gradientColors;
              int color;
              if (angle <= 0.0f) {
                  color = gradientColors[0];
              }
              else {
                  if (angle >= 1.0f) {
                      color = gradientColors[gradientColors.length - 1];
                  }
                  else {
                      angle *= gradientColors.length - 1;
                      final int index = (int)angle;
                      angle -= index;
                      final int from = gradientColors[index];
                      final int to = gradientColors[index + 1];
                      color = Color.argb(lerp(Color.alpha(from), Color.alpha(to), angle), lerp(Color.red(from), Color.red(to), angle), lerp(Color.green(from), Color.green(to), angle), lerp(Color.blue(from), Color.blue(to), angle));
                  }
              }
              this.centerPaint.setColor(color);
              this.invalidate();
              break;
          }
          // The press ends and the outline is cleared.
          case MotionEvent.ACTION_UP: {
              if (this.pressed) {
                  if (isInsideHandler) {
                      final OnPickListener listener = this.pickListener;
                      this.centerPaint.getColor();
                  }
                  this.pressed = false;
                  this.invalidate();
              }
              break;
          }
      }
      // Returning true keeps the view receiving the rest of each gesture.
      return true;
  }
  
  public void setInitColor( final int color ){
      this.centerPaint.setColor( color );
  }
  
  public interface OnPickListener
  {
  }
}
