/*
 * Fills a rectangle with the paint chosen by the highlight flag, then draws the optional label
 * clipped to that rectangle; setText supplies the label and the flag before draw runs.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class CellBoxDrawer {
    private boolean highlighted = false;
    private String mName = null;
    private CellRenderer renderer = null;

    public CellBoxDrawer(CellRenderer renderer) {
        this.renderer = renderer;
    }

    public final void draw(Canvas canvas, Paint paint, Rect rect) {
        if (this.highlighted) {
            this.renderer.setHighlightPaint(paint);
        } else {
            this.renderer.setNormalPaint(paint);
        }
        canvas.drawRect(rect, paint);
        // The clip is pushed with save and removed with restore, so the label cannot spill outside
        // rect and later drawing is not clipped.
        if (this.mName != null) {
            this.renderer.setNamePaint(paint);
            canvas.save();
            canvas.clipRect(rect);
            CellTextDrawer.drawText(canvas, paint, this.mName, rect, this.highlighted);
            canvas.restore();
        }
    }

    public final void setText(String str, boolean highlighted) {
        this.mName = str;
        this.highlighted = highlighted;
    }
}
