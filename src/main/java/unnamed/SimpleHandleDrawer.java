/*
 * Draws the handles straight from the selection's start and end rects, copied without any
 * transform, then notifies the listener. Nothing is drawn when the view is gone or nothing is
 * selected.
 */
package unnamed;

import android.graphics.Canvas;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

public final class SimpleHandleDrawer extends SelectionHandleDrawer {
    public SimpleHandleDrawer(PDFRenderView_Logic view, SelectionHandleDrawer.HandleListener listener) {
        super(view, listener);
    }

    @Override
    public final void drawSelection(Canvas canvas) {
        if (this.renderView == null) {
            return;
        }

        SelectionModel selection = this.renderView.getSelection();
        if (selection == null || !selection.hasSelection()) {
            return;

        }

        this.leftRect.set(selection.getStartRect());
        this.rightRect.set(selection.getEndRect());
        this.drawHandles(canvas, this.leftRect, this.rightRect);
        this.notifyHandleMoved();
    }
}
