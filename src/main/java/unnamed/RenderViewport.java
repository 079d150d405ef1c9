/*
 * Mutable holder for one viewport's render state. It holds front and back bitmaps, a reusable
 * Canvas, the last drawn origin cell and position, anchor and focus cells, and flags for forced
 * redraw, visibility, gridlines, bounds changes and clipping. The constructor marks every position
 * as unset with -1 and turns gridlines and clipping on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class RenderViewport {
    Bitmap frontBitmap;
    Bitmap backBitmap;
    public boolean forceRedraw;
    int lastFirstRow;
    int lastFirstCol;
    public int anchorRow;
    public int anchorCol;
    public int anchorTop;
    boolean wasVisible;
    boolean gridEnabled;
    int lastLeft;
    int lastTop;
    public int focusRow;
    public int focusCol;
    public int focusIndex;
    boolean boundsChanged;
    boolean clipEnabled;
    Canvas canvas;

    public RenderViewport() {
        this.forceRedraw = false;
        this.lastFirstRow = -1;
        this.lastFirstCol = -1;
        this.anchorRow = -1;
        this.anchorCol = -1;
        this.anchorTop = -1;
        this.wasVisible = false;
        this.gridEnabled = true;
        this.lastLeft = -1;
        this.lastTop = -1;
        this.focusRow = -1;
        this.focusCol = -1;
        this.focusIndex = -1;
        this.boundsChanged = false;
        this.clipEnabled = true;
        this.canvas = new Canvas();
    }
}
