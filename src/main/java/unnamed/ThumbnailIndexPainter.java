/*
 * Draws a thumbnail's one-based slide number in a box just below the thumbnail's centre. draw
 * sizes the text to a quarter of the bounds height, then computes the text origin and box. It
 * paints a translucent background, a border and the text. Position follows the override bounds
 * when they are set, so the label moves with thumbnails shifted by the collapse animation.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

final class ThumbnailIndexPainter
{
  private ColorHolder backgroundColor;
  private ColorHolder borderColor;
  private String indexText;
  private Paint paint;
  private TreeItem thumbnail;
  private ColorHolder textColor;
  private Point textPosition;
  private Rect textBounds;
  private boolean visible = true;

  public ThumbnailIndexPainter(TreeItem thumbnail)
  {
    this.thumbnail = thumbnail;
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.borderColor = new ColorHolder(-7564902);
    this.textColor = ColorHolder.defaultTextColor();
    this.backgroundColor = ColorHolder.defaultBackgroundColor();
  }

  /**
   * Text width is the sum of the glyph widths and text height is descent minus ascent. The box
   * width is the larger of the two, which keeps a one-digit label roughly square. The box top sits
   * 10 px below the centre; the text baseline sits textHeight + 7 below it.
   */
  private Point computeTextPosition(String text)
  {
    Rect bounds;
    if (thumbnail.getOverrideBounds() == null) {
      bounds = this.thumbnail.getBounds();
    } else {
      bounds = this.thumbnail.getOverrideBounds();
    }
    float[] widths = new float[text.length()];
    paint.getTextWidths(text, widths);
    int textWidth = 0;
    for (int j = 0; j < widths.length; j++) {
      textWidth = (int)(textWidth + widths[j]);
    }
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    int textHeight = (int)(fontMetrics.descent - fontMetrics.ascent);
    Point center = new Point(bounds.left + bounds.width() / 2, bounds.top + bounds.height() / 2);
    this.textBounds = new Rect(center.x, center.y, textWidth, textWidth);
    int boxWidth;
    if (textHeight > textWidth) {
      boxWidth = textHeight;
    } else {
      boxWidth = textWidth;
    }

    textBounds.left = (center.x - boxWidth / 2);
    textBounds.top = (center.y + 10);
    textBounds.bottom = textBounds.top + textHeight;
    textBounds.right = boxWidth + textBounds.left;
    return new Point(bounds.left + bounds.width() / 2 - textWidth / 2, bounds.top + bounds.height() / 2 + textHeight + 7);
  }

  public final void draw(Canvas canvas)
  {
    if ((canvas != null) && (visible))
    {
      // Example: bounds 120 px tall give a 30 px text size. The size uses the plain bounds even
      // when override bounds move the label.
      paint.setTextSize(thumbnail.getBounds().height() / 4);
      this.indexText = ("" + (1 + this.thumbnail.getIndex()));
      this.textPosition = computeTextPosition(this.indexText);
      if (this.backgroundColor != null)
      {
        paint.setColor(this.backgroundColor.getColor());
        // Alpha is set back to 255 after the fill so the border and text draw opaque.
        paint.setAlpha(150);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(this.textBounds, this.paint);
        paint.setAlpha(255);
      }
      if (this.borderColor != null)
      {
        paint.setColor(this.borderColor.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        canvas.drawRect(this.textBounds, this.paint);
        // Setting the stroke width back to 0 keeps the 2 px border from affecting later paint use.
        paint.setStrokeWidth(0.0F);
      }
      if (this.textColor != null)
      {
        this.paint.setColor(this.textColor.getColor());
        canvas.drawText(this.indexText, this.textPosition.x, this.textPosition.y, this.paint);
      }
    }
  }

  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }
}
