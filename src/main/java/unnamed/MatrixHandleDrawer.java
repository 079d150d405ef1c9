/*
 * Draws the selection handles for a page layout that keeps its own scale matrix, first mapping the
 * selection's start and end rects from page space into view space. Only the layout entry whose
 * page index equals the selected page is drawn; if none matches, nothing is drawn and the listener
 * is not told.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

import java.util.Iterator;

public final class MatrixHandleDrawer extends SelectionHandleDrawer {
    public MatrixHandleDrawer(PDFRenderView_Logic view, SelectionHandleDrawer.HandleListener listener) {
        super(view, listener);
    }

    @Override
    public final void drawSelection(Canvas canvas) {
        if (this.renderView != null) {
            SelectionModel selection = this.renderView.getSelection();
            if (selection != null && selection.hasSelection()) {
                PageLayout pageLayout = (PageLayout) this.renderView.getPageLayout();
                Iterator<HitResult> currentPage = pageLayout.getPages().iterator();

                while (currentPage.hasNext()) {
                    HitResult pageInfo = currentPage.next();
                    if (pageInfo.pageIndex == selection.getSelectedPage()) {
                        Matrix transformMatrix = new Matrix();
                        float[] matrixValues = pageLayout.getMatrixValues();
                        // Matrix slots 0, 2 and 5 are Android's x scale, x translation and y
                        // translation. The translation starts at the page's view origin and is
                        // shifted back by the ratio times the page size at the current scale. For
                        // example, pageX 100, ratioX 0.25, width 600 and scale 2 give 100 - 300 =
                        // -200.
                        matrixValues[2] = pageInfo.pageX;
                        matrixValues[5] = pageInfo.pageY;
                        PageSize paperSize = PageSizeManager.getInstance()
                        .getPageSize(pageInfo.pageIndex);
                        float currentScale = matrixValues[0];
                        float offsetX = -(pageInfo.ratioX * paperSize.getWidth() * currentScale);
                        float offsetY = -(pageInfo.ratioY * paperSize.getHeight() * currentScale);
                        matrixValues[2] += offsetX;
                        matrixValues[5] += offsetY;
                        transformMatrix.setValues(matrixValues);
                        transformMatrix.mapRect(this.leftRect, selection.getStartRect());
                        transformMatrix.mapRect(this.rightRect, selection.getEndRect());
                        this.drawHandles(canvas, this.leftRect, this.rightRect);
                        this.notifyHandleMoved();
                        return;
                    }
                }
            }
        }

    }
}
