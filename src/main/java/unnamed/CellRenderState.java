/*
 * Mutable holder for one cell's render details. clear restores the initial values, with row and
 * column at -1 and content null.
 */
package unnamed;

import android.graphics.Rect;

public final class CellRenderState {
   public short kind = 0;
   public Rect bounds = new Rect();
   public int row = -1;
   public int column = -1;
   public float scale = 0.0F;
   public CellContent content = null;

   public final void clear() {
      this.kind = 0;
      this.bounds.set(0, 0, 0, 0);
      this.row = -1;
      this.column = -1;
      this.scale = 0.0F;
      this.content = null;
   }
}
