/*
 * Draws one spreadsheet cell's text through a single shared renderer. drawCell runs the base class
 * first, applies the cell font to the inherited paint, shrinks it to the cell width when
 * shrinkToFit is set, and passes the final text width and line height to positionText. drawText
 * then paints at textOrigin inside the cell clip. The two offset methods turn alignment codes into
 * distances.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.norvavio.moffice.spreadsheet.view.GridLayout;

public final class CellTextRenderer extends BaseTextRenderer
{
  private static CellTextRenderer sInstance;
  
  protected CellTextRenderer() {}
  
  /**
   * Created on the first call and reused afterwards, so all callers share its paint.
   */
  public static CellTextRenderer getInstance()
  {
    if (sInstance == null) {
      sInstance = new CellTextRenderer();
    }
    return sInstance;
  }
  
  @Override
  protected final float getHorizontalOffset(CellAlignment alignment, Paint paint, float available, float textWidth)
  {
    float f = 0.0F;
    switch (alignment.horizontalAlign) {
    case 0:
    case 3:
      paint.setTextAlign(Paint.Align.LEFT);
      // Every case sets left alignment, so offsets count from the left edge. Here available 100,
      // textWidth 40 and indent 3 give 55.
      f = available - textWidth - alignment.indent - 2.0F;
      break;
    case 1:
    case 5:
      paint.setTextAlign(Paint.Align.LEFT);
      f = alignment.indent + 2;
      break;
    case 2:
    case 6:
    case 7:
      paint.setTextAlign(Paint.Align.LEFT);
      // Centers only when available exceeds textWidth: 100 and 40 give 30, otherwise the
      // offset stays 0.
      if (available > textWidth) {
        f = (available - textWidth) * 0.5F;
      }
      break;
    case 4:
      paint.setTextAlign(Paint.Align.LEFT);
      break;
    default: 
      paint.setTextAlign(Paint.Align.LEFT);
      break;
    }
    return f;
  }
  
  @Override
  public final void drawCell(GridLayout grid, CellRenderData cell, Rect rect, boolean selected)
  {
    super.drawCell(grid, cell, rect, selected);
    TextPaintHelper.applyFont(cell.font, textPaint);
    if (cell.alignment.shrinkToFit)
    {
      // For example, width 50, font size 12 and text 80 wide give a size of 7.5.
      int i = rect.width();
      float f = textPaint.measureText(cell.text);
      if (f > i) {
        // shrink the font so that the text fits the cell width
        textPaint.setTextSize(i * cell.font.fontSize / f);
      }
    }
    Paint.FontMetricsInt metrics = TextPaintHelper.sharedFontMetrics;
    textPaint.getFontMetricsInt(metrics);
    // Measured again after any shrink, so positionText gets the final width.
    float f1 = textPaint.measureText(cell.text);
    int i = metrics.bottom;
    int j = metrics.top;
    positionText(cell.alignment, rect, textPaint, f1, i - j);
  }
  
  @Override
  public final void drawText(Canvas canvas, Rect clip, CellRenderData cell)
  {
    // save and restore keep the clip and translation from leaking into later drawing. Once the
    // canvas is moved, y 0 is the baseline at textOrigin.
    canvas.save();
    canvas.clipRect(clip);
    canvas.translate(textOrigin.x, textOrigin.y);
    canvas.drawText(cell.text, 0.0F, 0.0F, textPaint);
    canvas.restore();
  }
  
  @Override
  protected final float getVerticalOffset(CellAlignment alignment, Paint paint, float available, float textHeight)
  {
    Paint.FontMetricsInt metrics = TextPaintHelper.sharedFontMetrics;
    float f = 0.0F;
    switch (alignment.verticalAlign)
    {
    case 0: 
    case 3: 
      paint.getFontMetricsInt(metrics);
      f = 0 - metrics.top;
      break;
    case 1: 
    case 4: 
    {
      float f1 = available * 0.5F;
      // superscript and subscript text is shifted from the centre line
      if (currentCell.font.superscript) {
        // For example, 20 and 10 give 9.5, while subscript gives 15 and plain text 13. A negative
        // superscript result leaves 0.
        float f2 = f1 - 0.05F * textHeight;
        if (!(f2 < 0.0F)) {
          f = f2;
        }
        break;
      }
      f = currentCell.font.subscript ? textHeight * 0.5F + f1 : 0.3F * textHeight + f1;
      break;
    }
    case 2: 
      paint.getFontMetricsInt(metrics);
      f = 0.0F + (available - metrics.bottom);
      break;
    default: 
      break;
    }
    return f;
  }
}
