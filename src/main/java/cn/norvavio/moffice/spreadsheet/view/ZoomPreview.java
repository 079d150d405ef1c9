package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** During a pinch the grid shows this scaled picture of itself instead of repainting cells. */
public class ZoomPreview {
  public static boolean showing;
  public Bitmap bitmap;
  public float scale = 100;
  private final SheetModel model;
  private float startScale = 100;

  public ZoomPreview(SheetModel model) { this.model = model; }

  public void prepare() { startScale = scale; }

  public void draw(Canvas canvas, Paint paint) {
    if (bitmap == null) return;
    float f = model.scale / Math.max(1f, startScale);
    canvas.save();
    canvas.scale(f, f);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    canvas.restore();
  }

  public void destroy() { bitmap = null; }
}
