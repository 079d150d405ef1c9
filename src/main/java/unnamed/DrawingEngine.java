package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.spreadsheet.view.GridSheetLayoutInfo;

/**
 * Draws a sheet's pictures where their anchors put them on the grid, and the chosen one's frame.
 * Coordinates are the grid's at zoom 1 (the view scales the canvas by getZoom).
 */
public final class DrawingEngine {
  /** A picture of the sheet: its anchor and its image, decoded when first drawn. */
  static final class Item {
    final ClientAnchor anchor;
    final Picture picture;
    Bitmap bitmap;

    Item(ClientAnchor anchor, Picture picture) {
      this.anchor = anchor;
      this.picture = picture;
    }
  }

  private Worksheet sheet;
  private GridSheetLayoutInfo layout;
  private List<Item> items;
  private Item selected;
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public void setSheet(Worksheet sheet) {
    this.sheet = sheet;
    items = null;
    selected = null;
  }

  public void setGridSheetLayoutInfo(GridSheetLayoutInfo layout) { this.layout = layout; }

  public float getZoom() { return layout == null ? 1 : layout.getZoom(); }

  private List<Item> items() {
    if (items == null) {
      items = new ArrayList<Item>();
      Drawing<?> d = sheet == null ? null : sheet.getPoiSheet().getDrawingPatriarch();
      if (d != null) for (Shape s : d) if (s instanceof Picture) items.add(new Item(((Picture) s).getClientAnchor(), (Picture) s));
    }
    return items;
  }

  /** An anchor's offset into its cell, in view pixels (EMU in xlsx, 1/1024 and 1/256 of the cell in xls). */
  private float dx(ClientAnchor a, int dx, int col) {
    if (a instanceof XSSFClientAnchor) return dx / (float) Units.EMU_PER_PIXEL * getZoom();
    return dx / 1024f * (layout.getColumnLeft(col + 1) - layout.getColumnLeft(col));
  }

  private float dy(ClientAnchor a, int dy, int row) {
    if (a instanceof XSSFClientAnchor) return dy / (float) Units.EMU_PER_PIXEL * getZoom();
    return dy / 256f * (layout.getRowTop(row + 1) - layout.getRowTop(row));
  }

  /** Where the picture is on the view (pixels). */
  RectF bounds(Item it) {
    ClientAnchor a = it.anchor;
    return new RectF(layout.getColumnLeft(a.getCol1()) + dx(a, a.getDx1(), a.getCol1()), layout.getRowTop(a.getRow1()) + dy(a, a.getDy1(), a.getRow1()),
        layout.getColumnLeft(a.getCol2()) + dx(a, a.getDx2(), a.getCol2()), layout.getRowTop(a.getRow2()) + dy(a, a.getDy2(), a.getRow2()));
  }

  /** The picture under a view point, topmost first, or null. */
  Item hit(float x, float y) {
    if (layout == null) return null;
    List<Item> list = items();
    for (int i = list.size() - 1; i >= 0; i--) if (bounds(list.get(i)).contains(x, y)) return list.get(i);
    return null;
  }

  void select(Item it) { selected = it; }

  boolean hasSelection() { return selected != null; }

  public void draw(Canvas canvas) {
    if (layout == null || sheet == null) return;
    float z = getZoom();
    for (Item it : items()) {
      RectF r = bounds(it);
      if (r.right <= layout.getHeaderWidth() || r.bottom <= layout.getHeaderHeight()) continue;
      if (it.bitmap == null) {
        byte[] data = it.picture.getPictureData().getData();
        it.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (it.bitmap == null) continue;
      }
      RectF at = new RectF(r.left / z, r.top / z, r.right / z, r.bottom / z);
      canvas.drawBitmap(it.bitmap, null, at, paint);
      if (it == selected) {
        Paint frame = new Paint();
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 / z);
        frame.setColor(0xFF21A366);
        canvas.drawRect(at, frame);
      }
    }
  }

  public void destroy() {
    if (items != null) for (Item it : items) if (it.bitmap != null) it.bitmap.recycle();
    items = null;
    sheet = null;
    layout = null;
  }
}
