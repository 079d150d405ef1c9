/*
 * Draws a 3x3 sample grid on white, with part of it filled in the chosen shade color to show where
 * the shading applies. applyTo selects the center cell, the middle row, the middle column or the
 * whole area. Both setters invalidate, so a change repaints at once. The fill is drawn before the
 * grid lines, inside the padding.
 */
package cn.norvavio.moffice.writer.view.table.attribute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadePreview extends View {
    /**
     * 0 is the center cell, 1 the middle row, 2 the middle column, 3 the whole grid; any other
     * value shades nothing.
     */
    private int applyTo;
    private int color;
    private int gridColor = 0xFF000000;

    public ShadePreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void drawGrid(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Subtracting 1 keeps the last line inside the view; width 91 gives blocks of 30 and lines
        // at 0, 30, 60 and 90.
        float blockWidth = (width - 1) / 3;
        float blockHeight = (height - 1) / 3;
        Paint paint = new Paint();
        paint.setColor(gridColor);
        // Four lines in each direction close the grid on all sides.
        for (int i = 0; i <= 3; i++) {
            float lineX = i * blockWidth;
            canvas.drawLine(lineX, 0, lineX, height, paint);
        }
        for (int i = 0; i <= 3; i++) {
            float lineY = i * blockHeight;
            canvas.drawLine(0, lineY, width, lineY, paint);
        }
    }

    public final int getShadeColor() {
        return color;
    }

    public final int getApplyTo() {
        return applyTo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;
        canvas.save();
        // Shifts the origin to the padding corner so all rects and grid lines start at 0,0.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0, 0, width, height, paint);
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        height = getHeight() - getPaddingTop() - getPaddingBottom();
        float blockWidth = (width - 1) / 3;
        float blockHeight = (height - 1) / 3;
        // Shaded area of the 3x3 grid: center cell, middle row, middle column or whole
        switch (applyTo) {
            case 0:
                startX = blockWidth * 1;
                startY = blockHeight * 1;
                endX = startX + blockWidth;
                endY = startY + blockHeight;
                break;
            case 1:
                startY = blockHeight * 1;
                endY = startY + blockHeight;
                endX = width;
                break;
            case 2:
                endY = height;
                startX = blockWidth * 1;
                endX = startX + blockWidth;
                break;
            case 3:
                endX = width;
                endY = height;
                startY = 0;
                break;
            // Start and end are both 0, so the rect is empty and nothing is shaded.
            default:
                endX = 0;
                endY = 0;
                startY = 0;
                break;
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The grid is drawn after the fill so its lines stay visible over the shade.
        canvas.drawRect(startX, startY, endX, endY, paint);
        drawGrid(canvas);
        canvas.restore();
    }

    public void setApplyTo(int applyTo) {
        this.applyTo = applyTo;
        invalidate();
    }

    public void setShadeColor(int color) {
        // The stored color is made opaque, so getShadeColor returns it with full alpha.
        this.color = 0xFF000000 | color;
        invalidate();
    }
}
