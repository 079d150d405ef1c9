package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;

import cn.norvavio.moffice.spreadsheet.view.GridLayout;

/**
 * Draws a cell's text: drawCell prepares the paint and, through the subclass's offsets, where the
 * text's baseline starts (textOrigin); drawText then draws it.
 */
public abstract class BaseTextRenderer {
  protected final TextPaint textPaint = new TextPaint();
  protected final PointF textOrigin = new PointF();
  protected CellRenderData currentCell;

  /** Starts the cell; selected cells are drawn the same way. */
  public void drawCell(GridLayout grid, CellRenderData cell, Rect rect, boolean selected) {
    currentCell = cell;
  }

  public abstract void drawText(Canvas canvas, Rect clip, CellRenderData cell);

  /** The text's left edge from the cell's left edge, for an available width and the text's width. */
  protected abstract float getHorizontalOffset(CellAlignment alignment, Paint paint, float available, float textWidth);

  /** The baseline from the cell's top edge, for an available height and the text's height. */
  protected abstract float getVerticalOffset(CellAlignment alignment, Paint paint, float available, float textHeight);

  protected void positionText(CellAlignment alignment, Rect rect, Paint paint, float textWidth, float textHeight) {
    textOrigin.set(rect.left + getHorizontalOffset(alignment, paint, rect.width(), textWidth),
        rect.top + getVerticalOffset(alignment, paint, rect.height(), textHeight));
  }
}
