/*
 * Keeps one zoom value, starting at 100, which setZoom clamps and getScale returns unchanged.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;

/** The grid's zoom in percent (10..400). */
public class ZoomController {
  private int zoom = 100;

  public ZoomController(Context context) { }

  /**
   * For example, 5 becomes 10 and 500 becomes 400.
   */
  public void setZoom(int zoom) { this.zoom = Math.max(10, Math.min(400, zoom)); }

  public int getScale() { return zoom; }
}
