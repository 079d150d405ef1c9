/*
 * Draws a thumbnail of one table style as a grid of cells. Each cell is filled with its shade
 * color and stroked with its border colors from a CellStyle matrix set through setStyleInfo. A
 * selected preview gets an orange background that shows as a margin around the grid. When the
 * parent leaves one dimension open, onMeasure derives it from the minimum size's aspect ratio.
 */
package cn.norvavio.moffice.writer.view.table.attribute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import unnamed.CellStyle;

public class Preview extends View {
    /**
     * Indexed [row][column]; it needs at least gridRows rows of gridColumns entries each. When
     * null, only the selection background is drawn.
     */
    CellStyle[][] styleGrid;
    static final String TAG = Preview.class.getSimpleName();

    private int gridRows;
    private int gridColumns;
    /**
     * Fallback size, and aspect ratio, used by onMeasure when the parent gives no size.
     */
    private int minWidth = 100;
    private int minHeight = 80;
    private int styleId;
    private boolean selected;

    public Preview(Context context, int styleId) {
        super(context);
        this.styleId = styleId;
    }

    public final int getStyleId() {
        return styleId;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected) {
            // Covers the whole view; the inset around the grid leaves it visible as a frame.
            canvas.drawColor(0xFFFFC200);
        }
        if (styleGrid != null) {
            // Margin is 8% of the smaller side but at least 3 px. For 100x80: min(8, 6.4) gives 6,
            // so the grid is 94x74 and is shifted by 3,3.
            int spaceX = Math.max((int) Math.min(getWidth() * 0.08f, getHeight() * 0.08f), 3);
            float previewWidth = getWidth() - spaceX;
            float previewHeight = getHeight() - spaceX;
            float translationX = (getWidth() - previewWidth) / 2;
            float translationY = (getHeight() - previewHeight) / 2;
            float gridHeight = previewHeight / gridRows;
            float gridWidth = previewWidth / gridColumns;
            canvas.save();
            canvas.translate(translationX, translationY);
            for (int i = 0; i < gridRows; i++) {
                CellStyle[] row = styleGrid[i];
                float gridY = gridHeight * i;
                boolean isLastRow = (i == gridRows - 1);
                canvas.save();
                canvas.translate(0, gridY);
                for (int j = 0; j < gridColumns; j++) {
                    CellStyle cellStyle = row[j];
                    float gridX = gridWidth * j;
                    boolean isLastCol = (j == gridColumns - 1);
                    Paint paint = new Paint();
                    canvas.save();
                    canvas.translate(gridX, 0);
                    // OR-ing 0xFF000000 makes every color opaque whatever alpha the style carries.
                    paint.setColor(0xFF000000 | cellStyle.getShadeColor());
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(0, 0, gridWidth, gridHeight, paint);
                    // Each cell strokes its top and left edges. The right and bottom edges are
                    // stroked only in the last column and row, so every shared edge is drawn once,
                    // by the cell to its right or below.
                    paint.setColor(0xFF000000 | cellStyle.getTopColor());
                    canvas.drawLine(0, 0, gridWidth, 0, paint);
                    if (isLastCol) {
                        paint.setColor(0xFF000000 | cellStyle.getRightColor());
                        canvas.drawLine(0 + gridWidth, 0, gridWidth, gridHeight, paint);
                    }
                    if (isLastRow) {
                        paint.setColor(0xFF000000 | cellStyle.getBottomColor());
                        canvas.drawLine(0, gridHeight, gridWidth, gridHeight, paint);
                    }
                    paint.setColor(0xFF000000 | cellStyle.getLeftColor());
                    canvas.drawLine(0, 0, 0, gridHeight, paint);
                    canvas.restore();
                }
                canvas.restore();
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expectWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int expectHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Both sizes positive: use them. Both zero or less: use the minimum size. One missing:
        // derive it from the other with the minWidth:minHeight ratio. For example, width 0 and
        // height 160 gives 100*160/80 = 200.
        if (expectWidth > 0 && expectHeight > 0) {
            setMeasuredDimension(expectWidth, expectHeight);
        } else if (expectWidth <= 0 && expectHeight <= 0) {
            setMeasuredDimension(minWidth, minHeight);
        } else if (expectWidth <= 0) {
            int width = minWidth * expectHeight / minHeight;
            setMeasuredDimension(width, expectHeight);
        } else {
            int height = minHeight * expectWidth / minWidth;
            setMeasuredDimension(expectWidth, height);
        }
    }

    /**
     * Ignores non-positive or unchanged values. It only invalidates, so the new minimum affects
     * size the next time the view is measured.
     */
    public void setMinDimenson(int minWidth, int minHeight) {
        if (minWidth <= 0 || minHeight <= 0 || (minWidth == this.minWidth
                && minHeight == this.minHeight)) {
            return;
        }
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setStyleInfo(CellStyle[][] styleGrid, int gridRows, int gridColumns) {
        this.styleGrid = styleGrid;
        this.gridRows = gridRows;
        this.gridColumns = gridColumns;
        // Dimensions are stored even when non-positive, but the grid is cleared so onDraw skips
        // it.
        if (gridRows <= 0 || gridColumns <= 0) {
            this.styleGrid = null;
        }
        invalidate();
    }
}
