package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

/** The paints of the grid's layers: grid lines, markers, the selection frame, headers. */
public class PaintStyle {
  public void applyGridLine(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(1);
    p.setColor(0xFFD4D4D4);
  }

  /** The comment markers in the cells' corners. */
  public void applyMarkerPaint(Paint p) {
    p.reset();
    p.setAntiAlias(true);
    p.setStyle(Paint.Style.FILL);
    p.setColor(Color.RED);
  }

  /** The active cell's frame. */
  public void applyBorderStyle(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(2);
    p.setColor(0xFF21A366);
  }

  /** The selection's frame. */
  public void applyStrokeStyle(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(3);
    p.setColor(0xFF21A366);
  }

  // --- headers (GridCellDrawer) ---
  /** Header labels' size in pixels. */
  protected float labelSize() { return 12; }

  public void applyBorder(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(1);
    p.setColor(0xFFC0C0C0);
  }

  public void applyHeaderBorderPaint(Paint p) { applyBorder(p); }

  /** A selected header's ground. */
  public void applyHighlight(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.FILL);
    p.setColor(0xFFB9D7F1);
  }

  /** A header's ground. */
  public void applyFill(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.FILL);
    p.setColor(0xFFEDEDED);
  }

  public void applyColumnHeaderBackground(Paint p) { applyFill(p); }

  public void applyRowHeaderBackground(Paint p) { applyFill(p); }

  /** Header labels. */
  public void applyText(Paint p, boolean bold, boolean highlighted) {
    p.reset();
    p.setAntiAlias(true);
    p.setColor(highlighted ? 0xFF21A366 : Color.DKGRAY);
    p.setFakeBoldText(bold);
    p.setTextSize(labelSize());
  }

  public void applyTextPaint(Paint p, boolean bold, boolean highlighted) { applyText(p, bold, highlighted); }

  /** What lies past the sheet's last row or column. */
  public void applyEmptyAreaPaint(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.FILL);
    p.setColor(0xFFF2F2F2);
  }

  /** The line marking hidden rows or columns in the headers; style 1: inside the selection. */
  public void applyHiddenSeparatorPaint(Paint p, int style) {
    p.reset();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(2);
    p.setColor(style == 1 ? 0xFF21A366 : 0xFF707070);
  }

  // --- header resize (HeaderSelectionHandle) ---
  public void applyHeaderBackground(Paint p, boolean selected) {
    if (selected) applyHighlight(p); else applyFill(p);
  }

  public void applyHeaderTextStyle(Paint p, boolean bold, boolean selected) { applyText(p, bold && selected, selected); }

  /** A header's edges; inner: the line between two selected headers. */
  public void applyHeaderBorder(Paint p, boolean header, boolean selected, boolean inner) {
    applyBorder(p);
    if (selected && !inner) p.setColor(0xFF21A366);
  }

  public void applyBlankAreaStyle(Paint p) { applyEmptyAreaPaint(p); }

  public void applyGridLineStyle(Paint p) { applyBorder(p); }

  public void applyHiddenMarkerStyle(Paint p, int style) { applyHiddenSeparatorPaint(p, style); }

  /** The line following a dragged header edge. */
  public void applyGuideLineStyle(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(1);
    p.setColor(0xFF21A366);
    p.setPathEffect(new android.graphics.DashPathEffect(new float[] {6, 4}, 0));
  }

  /** The selection's shade. */
  public void applyFillStyle(Paint p) {
    p.reset();
    p.setStyle(Paint.Style.FILL);
    p.setColor(0x3321A366);
  }
}
