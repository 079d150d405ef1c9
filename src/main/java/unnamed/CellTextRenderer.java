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
  protected final float getHorizontalOffset(CellAlignment paramSpreadsheetStyle, Paint paramPaint, float paramFloat1, float paramFloat2)
  {
    float f = 0.0F;
    switch (paramSpreadsheetStyle.horizontalAlign) {
    case 0:
    case 3:
      paramPaint.setTextAlign(Paint.Align.LEFT);
      // Every case sets left alignment, so offsets count from the left edge. Here paramFloat1 100,
      // paramFloat2 40 and indent 3 give 55.
      f = paramFloat1 - paramFloat2 - paramSpreadsheetStyle.indent - 2.0F;
      break;
    case 1:
    case 5:
      paramPaint.setTextAlign(Paint.Align.LEFT);
      f = paramSpreadsheetStyle.indent + 2;
      break;
    case 2:
    case 6:
    case 7:
      paramPaint.setTextAlign(Paint.Align.LEFT);
      // Centers only when paramFloat1 exceeds paramFloat2: 100 and 40 give 30, otherwise the
      // offset stays 0.
      if (paramFloat1 > paramFloat2) {
        f = (paramFloat1 - paramFloat2) * 0.5F;
      }
      break;
    case 4:
      paramPaint.setTextAlign(Paint.Align.LEFT);
      break;
    default: 
      paramPaint.setTextAlign(Paint.Align.LEFT);
      break;
    }
    return f;
  }
  
  @Override
  public final void drawCell(GridLayout paramGridLayout, CellRenderData paramCellRenderData, Rect paramRect, boolean paramBoolean)
  {
    super.drawCell(paramGridLayout, paramCellRenderData, paramRect, paramBoolean);
    TextPaintHelper.applyFont(paramCellRenderData.font, textPaint);
    if (paramCellRenderData.alignment.shrinkToFit)
    {
      // For example, width 50, font size 12 and text 80 wide give a size of 7.5.
      int i = paramRect.width();
      float f = textPaint.measureText(paramCellRenderData.text);
      if (f > i) {
        // shrink the font so that the text fits the cell width
        textPaint.setTextSize(i * paramCellRenderData.font.fontSize / f);
      }
    }
    Paint.FontMetricsInt localFontMetricsInt = TextPaintHelper.sharedFontMetrics;
    textPaint.getFontMetricsInt(localFontMetricsInt);
    // Measured again after any shrink, so positionText gets the final width.
    float f1 = textPaint.measureText(paramCellRenderData.text);
    int i = localFontMetricsInt.bottom;
    int j = localFontMetricsInt.top;
    positionText(paramCellRenderData.alignment, paramRect, textPaint, f1, i - j);
  }
  
  @Override
  public final void drawText(Canvas paramCanvas, Rect paramRect, CellRenderData paramCellRenderData)
  {
    // save and restore keep the clip and translation from leaking into later drawing. Once the
    // canvas is moved, y 0 is the baseline at textOrigin.
    paramCanvas.save();
    paramCanvas.clipRect(paramRect);
    paramCanvas.translate(textOrigin.x, textOrigin.y);
    paramCanvas.drawText(paramCellRenderData.text, 0.0F, 0.0F, textPaint);
    paramCanvas.restore();
  }
  
  @Override
  protected final float getVerticalOffset(CellAlignment paramSpreadsheetStyle, Paint paramPaint, float paramFloat1, float paramFloat2)
  {
    Paint.FontMetricsInt localFontMetricsInt = TextPaintHelper.sharedFontMetrics;
    float f = 0.0F;
    switch (paramSpreadsheetStyle.verticalAlign)
    {
    case 0: 
    case 3: 
      paramPaint.getFontMetricsInt(localFontMetricsInt);
      f = 0 - localFontMetricsInt.top;
      break;
    case 1: 
    case 4: 
    {
      float f1 = paramFloat1 * 0.5F;
      // superscript and subscript text is shifted from the centre line
      if (currentCell.font.superscript) {
        // For example, 20 and 10 give 9.5, while subscript gives 15 and plain text 13. A negative
        // superscript result leaves 0.
        float f2 = f1 - 0.05F * paramFloat2;
        if (!(f2 < 0.0F)) {
          f = f2;
        }
        break;
      }
      f = currentCell.font.subscript ? paramFloat2 * 0.5F + f1 : 0.3F * paramFloat2 + f1;
      break;
    }
    case 2: 
      paramPaint.getFontMetricsInt(localFontMetricsInt);
      f = 0.0F + (paramFloat1 - localFontMetricsInt.bottom);
      break;
    default: 
      break;
    }
    return f;
  }
}
