/*
 * Holds the selection, page layout and menu controller given at construction and exposes them,
 * with small helper objects, to the selection's touch handlers. PageRenderer owns a PageLocator,
 * which finds the page under a view point and, through its PointMapper, converts that point to
 * page coordinates; both read the layout's scale and the page sizes from PageSizeManager.
 * HandlerManager stores one touch handler per kind, and the Scroller forwards to this view's own
 * scrollBy.
 */
package cn.norvavio.moffice.pdf.reader;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import unnamed.HitResult;
import unnamed.PageLayout;
import unnamed.PageSize;
import unnamed.PageSizeManager;
import unnamed.SelectionModel;
import unnamed.TouchHandlerBase;

/**
 * The page view of the later PDF reader, as its selection handlers use it: the selection, the
 * pages in view and how view points map to page points, the selection menu, scrolling and the
 * touch handlers by kind.
 */
public class PDFRenderView_Logic extends View {
    public interface MenuController {
        void showMenu();
    }

    public interface Scroller {
        void scrollBy(int dx, int dy);
    }

    /** View point to page point: the page origin and scale of the layout, plus the scrolled part of the page. */
    public final class PointMapper {
        public float[] toPagePoint(HitResult page, float x, float y) {
            // The first matrix value serves as the scale. Example: pageX 100, scale 2 and ratioX
            // 0.25 on a page 600 units wide; x 300 gives (300 − 100) / 2 + 0.25 × 600 = 250.
            float scale = pageLayout.getMatrixValues()[0];
            PageSize size = PageSizeManager.getInstance().getPageSize(page.pageIndex);
            // ratioX and ratioY times the page size add back the part of the page lying before
            // pageX and pageY.
            return new float[] {(x - page.pageX) / scale + page.ratioX * size.getWidth(),
                    (y - page.pageY) / scale + page.ratioY * size.getHeight()};
        }
    }

    public final class PageLocator {
        public final PointMapper pointMapper = new PointMapper();

        /** The page in view under (x, y), null between or outside pages. */
        public HitResult findPageAt(float x, float y) {
            float scale = pageLayout.getMatrixValues()[0];
            for (HitResult page : pageLayout.getPages()) {
                PageSize size = PageSizeManager.getInstance().getPageSize(page.pageIndex);
                float left = page.pageX, top = page.pageY;
                // The hit box covers only the part of the page from pageX and pageY on: with width
                // 600, ratioX 0.25 and scale 2 it reaches 900 pixels right of left.
                float right = left + (1 - page.ratioX) * size.getWidth() * scale;
                float bottom = top + (1 - page.ratioY) * size.getHeight() * scale;
                // Right and bottom edges are exclusive, and the first page in layout order whose
                // box holds the point is returned.
                if (x >= left && x < right && y >= top && y < bottom) {
                    return page;
                }
            }
            return null;
        }
    }

    public final class PageRenderer {
        private final PageLocator locator = new PageLocator();

        public PageLocator getPageLocator() {
            return locator;
        }
    }

    public static final class HandlerManager {
        private final SparseArray<TouchHandlerBase> handlers = new SparseArray<>();

        public TouchHandlerBase getHandler(int kind) {
            // Null for a kind never set.
            return handlers.get(kind);
        }

        public void setHandler(int kind, TouchHandlerBase handler) {
            // Setting a kind again replaces its handler.
            handlers.put(kind, handler);
        }
    }

    private final SelectionModel selection;
    private final PageLayout pageLayout;
    private final MenuController menuController;
    private final PageRenderer pageRenderer = new PageRenderer();
    private final HandlerManager handlerManager = new HandlerManager();
    private final Scroller scroller = new Scroller() {
        public void scrollBy(int dx, int dy) {
            PDFRenderView_Logic.this.scrollBy(dx, dy);
        }
    };

    public PDFRenderView_Logic(Context context, SelectionModel selection, PageLayout pageLayout, MenuController menu) {
        super(context);
        this.selection = selection;
        this.pageLayout = pageLayout;
        this.menuController = menu;
    }

    public SelectionModel getSelection() {
        return selection;
    }

    public Object getPageLayout() {
        return pageLayout;
    }

    public void clearSelection() {
        // Null for both ends clears the range; invalidate then redraws the view without the
        // selection.
        selection.selectRange(null, null);
        invalidate();
    }

    public MenuController getMenuController() {
        return menuController;
    }

    public void refresh() {
        invalidate();
    }

    public PageRenderer getPageRenderer() {
        return pageRenderer;
    }

    public Scroller getScroller() {
        return scroller;
    }

    public HandlerManager getHandlerManager() {
        return handlerManager;
    }
}
