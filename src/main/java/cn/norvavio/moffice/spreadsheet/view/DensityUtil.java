package cn.norvavio.moffice.spreadsheet.view;

import android.content.res.Resources;

/** Sheet units to screen pixels at a zoom: row heights in twips, column widths in 1/256 characters. */
public class DensityUtil {
  private final float scale;

  /** scale: zoom factor (1 = 100 %) times screen density. */
  public DensityUtil(float scale) { this.scale = scale; }

  public float getScale() { return scale; }

  /** twips (1/20 pt) to pixels: 1 pt is 4/3 px at 96 dpi. */
  public float rowHeightToPixels(int twips) { return twips / 20f * 4f / 3f * scale; }

  /** width in 1/256 of a character to pixels, a character being unit pixels wide. */
  public static int columnWidthToPixels(float width, float unit) { return Math.round(width / 256f * unit); }

  public static int columnWidthToPixels(int width, float unit) { return columnWidthToPixels((float) width, unit); }

  public static int dpToPx(int dp) { return Math.round(dp * Resources.getSystem().getDisplayMetrics().density); }
}
