/*
 * Sets up caller-supplied paints in place for the grid's headers, lines, text, fills, selection
 * and borders, and holds the character unit and the header height. bindSheet scales the unit and
 * header height by the zoom and should run before drawing. Until it runs, the defaults of 7 and 20
 * apply. The name, title and label text sizes are read from headerHeight, so they follow the last
 * bind.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import cn.norvavio.moffice.spreadsheet.view.CellRenderer;
import cn.norvavio.moffice.spreadsheet.view.DensityUtil;

/** The look of the grid: paints for headers, lines, text and selection, and the character unit for widths. */
public class GridStyle extends PaintStyle implements CellRenderer {
  private float unit = 7f;
  private float headerHeight = 20f;

  @Override public void bindSheet(SheetModel model, DensityUtil zoom) {
    // The factors 4/3 and 0.75 cancel, so the unit is about 7 times the scale, e.g. 14 at scale 2.
    unit = 7f * 4f / 3f * zoom.getScale() * 0.75f;
    // 20 pixels at scale 1 and 40 at scale 2.
    headerHeight = 20f * zoom.getScale();
  }
  @Override public float getUnitSize() { return unit; }
  @Override public float getColumnHeaderHeight() { return headerHeight; }
  /**
   * Only the fake-bold flag changes, so color and size stay as the paint had them.
   */
  @Override public void applyStyle(Paint p, boolean bold) { p.setFakeBoldText(bold); }
  @Override public void setHighlightPaint(Paint p) { p.setColor(0xFFB9D7F1); p.setStyle(Paint.Style.FILL); }
  @Override public void setNormalPaint(Paint p) { p.setColor(0xFFEDEDED); p.setStyle(Paint.Style.FILL); }
  /**
   * Text is 60% of the header height, e.g. 12 at scale 1.
   */
  @Override public void setNamePaint(Paint p) { p.setColor(Color.DKGRAY); p.setTextAlign(Paint.Align.CENTER); p.setTextSize(headerHeight * 0.6f); p.setAntiAlias(true); }
  @Override public void setTextPaint(Paint p) { p.setColor(Color.BLACK); p.setAntiAlias(true); }
  @Override public void setHeaderPaint(Paint p) { setNormalPaint(p); }
  @Override public void setLinePaint(Paint p) { p.setColor(0xFFD4D4D4); p.setStrokeWidth(1); p.setStyle(Paint.Style.STROKE); }
  @Override public void setFillPaint(Paint p) { p.setStyle(Paint.Style.FILL); }
  /**
   * Alpha 0x33 keeps the fill translucent so cell contents show through, and setBorderPaint
   * outlines it in the same color, opaque.
   */
  @Override public void setSelectionPaint(Paint p) { p.setColor(0x3321A366); p.setStyle(Paint.Style.FILL); }
  @Override public void setBorderPaint(Paint p) { p.setColor(0xFF21A366); p.setStrokeWidth(3); p.setStyle(Paint.Style.STROKE); }
  @Override public void setTitlePaint(Paint p) { setNamePaint(p); }
  @Override public void setShadowPaint(Paint p) { p.setColor(0x22000000); p.setStyle(Paint.Style.FILL); }
  @Override public void setBackgroundPaint(Paint p) { p.setColor(Color.WHITE); p.setStyle(Paint.Style.FILL); }
  @Override public void setEdgePaint(Paint p) { p.setColor(0xFF999999); p.setStrokeWidth(2); p.setStyle(Paint.Style.STROKE); }

  // --- grid layers (GridLinesLayer, CellFillLayer, GridCellDrawer) ---
  @Override protected float labelSize() { return headerHeight * 0.6f; }

  /** A merged block's ground over the grid lines it covers. */
  @Override public void applyFillStyle(Paint p) { p.reset(); setBackgroundPaint(p); }

  /**
   * Grid lines use the same 1-pixel light gray stroke as setLinePaint.
   */
  public void applyGridStyle(Paint p) { setLinePaint(p); }
}
