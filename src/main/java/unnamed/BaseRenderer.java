package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the sheet's selection: over each pane's cells (drawSelection) and over the whole view
 * (draw: its handles). isInputBlocked tells whether the grid takes no edits now.
 */
public abstract class BaseRenderer {
  protected HandleHost handleHost;
  protected GridViewHost viewHost;

  protected BaseRenderer(HandleHost handleHost, GridViewHost viewHost) {
    this.handleHost = handleHost;
    this.viewHost = viewHost;
  }

  public int draw(Canvas canvas, Paint paint) { return 0; }

  public int drawSelection(Canvas canvas, Paint paint, GridMetrics metrics, CellSelection selection) { return 0; }

  public boolean isInputBlocked() { return false; }

  public void destroy() {
    handleHost = null;
    viewHost = null;
  }
}
