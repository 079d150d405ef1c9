/*
 * A fixed-size colour picker: a sweep-gradient ring surrounds a filled centre circle showing the
 * current colour. Pressing or dragging on the ring sets the centre colour from the touch angle. A
 * press that starts in the centre and is released there passes the colour to
 * OnColorPickedListener. touchDown and inCenter carry that press state from onTouchEvent to
 * onDraw.
 */
package cn.norvavio.moffice.writer.shell.command;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;

public class ColorPickerView extends View {
    private final int[] gradientColors;
    private Paint ringPaint;
    private Paint centerPaint;
    /**
     * 135 dp square; the constructor scales it by density, so 270 px at density 2.
     */
    private int height = 135;
    private int width = 135;
    private final float density;
    private int centerX;
    private int centerY;
    /**
     * True only while a press that began inside the centre circle is in progress.
     */
    private boolean touchDown;
    /**
     * Whether the finger is currently inside the centre, which picks the highlight alpha.
     */
    private boolean inCenter;
    private OnColorPickedListener listener;

    public ColorPickerView(Context context, OnColorPickedListener listener, int color) {
        super(context);
        this.density = OfficeApp.density;
        this.height = (int) ((float) this.height * this.density);
        this.width = (int) ((float) this.width * this.density);
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        this.listener = listener;
        // First and last entries are equal, so the sweep closes without a seam.
        this.gradientColors = new int[]{-65536, -65281, -16776961, -16711681, -16711936, -256, -65536};
        // Centred at the origin because onDraw translates the canvas to the view centre; null
        // positions space the colours evenly.
        SweepGradient gradient = new SweepGradient(0.0F, 0.0F, this.gradientColors, (float[]) null);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setShader(gradient);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths and the 28 px centre radius are raw pixels, not scaled by density.
        this.ringPaint.setStrokeWidth(32.0F);
        this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerPaint.setColor(color);
        this.centerPaint.setStrokeWidth(5.0F);
    }

    private static int interpolate(int start, int end, float fraction) {
        // Example: start 0, end 255, fraction 0.5 gives round(127.5) + 0 = 128.
        return Math.round((float) (end - start) * fraction) + start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keeps the ring inside the view: at density 2 the radius is 135 - 16 - 8 = 111 px.
        float radius = (float) this.centerX - this.ringPaint.getStrokeWidth() * 0.5F;
        radius -= 8.0F;
        // Both offsets use centerX; the view is square, so this equals centerY.
        canvas.translate((float) this.centerX, (float) this.centerX);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), this.ringPaint);
        canvas.drawCircle(0.0F, 0.0F, 28.0F, this.centerPaint);
        // The outline ring at radius 33 px is full alpha while the finger is in the centre and
        // half alpha once dragged out; the saved colour is restored after, because setAlpha
        // changed the paint's colour.
        if (this.touchDown) {
            int color = this.centerPaint.getColor();
            this.centerPaint.setStyle(Paint.Style.STROKE);
            if (this.inCenter) {
                this.centerPaint.setAlpha(255);
            } else {
                this.centerPaint.setAlpha(128);
            }

            canvas.drawCircle(0.0F, 0.0F, 28.0F + this.centerPaint.getStrokeWidth(), this.centerPaint);
            this.centerPaint.setStyle(Paint.Style.FILL);
            this.centerPaint.setColor(color);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(this.width, this.height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - (float) this.centerX;
        float dy = event.getY() - (float) this.centerY;
        boolean inside;
        // Hit test against the 28 px centre circle drawn in onDraw.
        if (Math.sqrt((double) (dx * dx + dy * dy)) <= 28.0D) {
            inside = true;
        } else {
            inside = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDown = inside;
                if (inside) {
                    this.inCenter = true;
                    this.invalidate();
                    break;
                }
                // a press on the ring picks a colour right away
            case MotionEvent.ACTION_MOVE:
                // During a centre press, moves only toggle the highlight; otherwise the angle
                // picks a colour.
                if (this.touchDown) {
                    if (this.inCenter != inside) {
                        this.inCenter = inside;
                        this.invalidate();
                    }
                } else {
                    // atan2 gives -π..π, so dividing by 2π gives -0.5..0.5, and negatives shift
                    // into 0..1; for example, dx = dy > 0 (below right, since y grows downward)
                    // gives 0.125.
                    float angle = (float) Math.atan2(dy, dx) / 6.283185F;
                    if (angle < 0.0F) {
                        angle += 1.0F;
                    }

                    Paint paint = this.centerPaint;
                    int[] colors = this.gradientColors;
                    int color;
                    // The ends are handled separately so that index + 1 never runs past the array.
                    if (angle <= 0.0F) {
                        color = colors[0];
                    } else if (angle >= 1.0F) {
                        color = colors[colors.length - 1];
                    } else {
                        // Example: angle 0.125 gives position 0.75, so the colour is three
                        // quarters of the way from colors[0] to colors[1].
                        float position = angle * (float) (colors.length - 1);
                        int index = (int) position;
                        float fraction = position - (float) index;
                        int from = colors[index];
                        int to = colors[index + 1];
                        color = Color.argb(interpolate(Color.alpha(from), Color.alpha(to), fraction), interpolate(Color.red(from), Color.red(to), fraction), interpolate(Color.green(from), Color.green(to), fraction), interpolate(Color.blue(from), Color.blue(to), fraction));
                    }

                    paint.setColor(color);
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.touchDown) {
                    // The colour is reported only when the press began and ended inside the
                    // centre; the listener must be non-null.
                    if (inside) {
                        this.listener.onColorPicked(this.centerPaint.getColor());
                    }

                    this.touchDown = false;
                    this.invalidate();
                }
                break;
            default:
                break;
        }

        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    public void setInitColor(int color) {
        // The view is not invalidated here, so the colour appears on its next redraw.
        this.centerPaint.setColor(color);
    }

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }
}
