/*
 * Scroll view holding one child view that draws the balloons of a single page, chosen by this
 * view's index among its parent's children. While the layout mode is 0, each draw looks that page
 * up in the balloon layout model, derives top and bottom offsets from the first and last balloon
 * items, and passes the canvas to the editor's page renderer. The height found while drawing feeds
 * the next measure through a posted layout request, so the measured height follows what the latest
 * draw found.
 */
package cn.norvavio.moffice.writer.view.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.norvavio.moffice.writer.view.BalloonView;
import cn.norvavio.moffice.writer.view.TextEditor;
import cn.norvavio.moffice.writer.view.ZoomLayout;

import unnamed.BalloonFrame;
import unnamed.BalloonItem;
import unnamed.BalloonPage;
import unnamed.BalloonRenderer;
import unnamed.IntRect;
import unnamed.ItemBounds;
import unnamed.LayoutManager;
import unnamed.BalloonLayoutModel;
import unnamed.UnitConverter;

public class BalloonPageView extends ScrollView {
    TextEditor editor;
    ZoomLayout pageMetrics;
    BalloonLayoutModel layoutModel;
    LayoutManager documentModel;

    public BalloonPageView(Context context, TextEditor editor) {
        super(context);
        this.editor = editor;
        pageMetrics = this.editor.getLayoutController();
        layoutModel = this.editor.getLayoutManager().getLayoutModel();
        documentModel = this.editor.getLayoutManager();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFadingEdgeLength(0);
        addView(new PageContentView(getContext()));
    }

    private PageContentView getContentView() {
        return (PageContentView) getChildAt(0);
    }

    public final void refreshContent() {
        getContentView().requestLayout();
    }

    /**
     * Returns the offset from the latest draw; it is 0 before any draw and when the page has no
     * balloon items.
     */
    public final int getTopOffset() {
        return getContentView().topOffset;
    }

    /** A view whose layout request can be posted for later (RequestLayoutTask). */
    interface LayoutRequester {
        void requestLayout();
    }

    final class PageContentView extends View implements LayoutRequester {
        int topOffset;
        int bottomOffset;
        int contentHeight;
        IntRect clipRect;

        public PageContentView(Context context) {
            super(context);
            contentHeight = 0;
            clipRect = new IntRect();
        }

        protected final void onDraw(Canvas canvas) {
            if (pageMetrics.getLayoutMode() == 0) {
                Rect rect = canvas.getClipBounds();
                clipRect.set(rect.left, rect.top, rect.right, rect.bottom);
                // The index among the parent's children is the page number, and pages after the
                // first get a separator line along the clip top in the parent BalloonView's paint.
                int i = ((ViewGroup) BalloonPageView.this.getParent()).indexOfChild(BalloonPageView.this);
                if (i > 0) {
                    canvas.drawLine(0.0F, this.clipRect.top, this.clipRect.width(), this.clipRect.top, ((BalloonView) BalloonPageView.this.getParent()).getPaint());
                }

                BalloonPage lineInfo = layoutModel.getPage(i);
                if (lineInfo == null)
                    return;
                // Nothing is drawn for an invalid or hidden page, or for a blank or collapsed page
                // without a balloon frame, and contentHeight then keeps its old value.
                boolean shouldDraw = true;
                if (lineInfo != null) {
                    if (lineInfo.isInvalid() || lineInfo.isHidden())
                        shouldDraw = false;
                    else if ((lineInfo.isBlank() || lineInfo.isCollapsed()) && lineInfo.balloonFrame == null)
                        shouldDraw = false;
                }

                if (shouldDraw) {
                    float frameHeight = 0;
                    if (lineInfo.balloonFrame != null) {
                        float height = lineInfo.balloonFrame.height();
                        float zoom = pageMetrics.getZoomRate();
                        frameHeight = (int) (UnitConverter.toPixels(height) * zoom);
                    }

                    float zoomRate = pageMetrics.getZoomRate();
                    BalloonFrame frame = lineInfo.balloonFrame;
                    if (frame == null) {
                        topOffset = 0;
                        bottomOffset = 0;
                    } else if (frame.getItems().isEmpty()) {
                        topOffset = 0;
                        bottomOffset = 0;
                    } else {
                        float scale = pageMetrics.getScale();
                        float zoomRate1 = pageMetrics.getZoomRate();
                        ItemBounds metrics = new ItemBounds();
                        BalloonItem first = frame.getItems().getFirst();
                        (first.getLayout()).getBounds(metrics);
                        float top = UnitConverter.toPixels(metrics.getBottom()) * scale;
                        float marginTop = frame.getMarginTop();
                        // bottomOffset is the first item's top plus the frame's top margin,
                        // converted and zoomed, minus the converted and scaled bottom of its
                        // layout bounds, clamped to 0. For example, a converted top of 100 at zoom
                        // 1.5 gives 150 and a converted bounds bottom of 40 at scale 2 gives 80,
                        // so bottomOffset is 70.
                        bottomOffset = (int) ((UnitConverter.toPixels(first.getTop() + marginTop) * zoomRate1) - top);
                        bottomOffset = bottomOffset <= 0 ? 0 : bottomOffset;

                        BalloonItem lastItem = frame.getItems().getLast();
                        (lastItem.getLayout()).getBounds(metrics);
                        float bottom = scale * UnitConverter.toPixels(metrics.getBottom());
                        float lastMarginTop = frame.getMarginTop();
                        // topOffset mirrors this for the last item: its scaled bounds bottom minus
                        // its zoomed bottom plus margin, clamped to 0.
                        bottom -= UnitConverter.toPixels(lastItem.getBottom() + lastMarginTop) * zoomRate1;
                        topOffset = (int) bottom;
                        topOffset = topOffset <= 0 ? 0 : topOffset;
                    }

                    // Shifting the canvas down and the clip up by the same amount keeps the clip
                    // in the renderer's unshifted coordinates. The same test guards both save and
                    // restore, so they stay paired.
                    if (topOffset > 0) {
                        canvas.save();
                        canvas.translate(0.0F, topOffset);
                        clipRect.offset(0, -topOffset);
                    }
                    BalloonRenderer pageRenderer = editor.getPageRenderer();
                    BalloonPageView parent = (BalloonPageView) getParent();
                    int horizontalScrollOffset = editor.getHorizontalScrollOffset();
                    int verticalScrollOffset = editor.getVerticalScrollOffset();
                    int canvasX = parent.getLeft() + parent.getScrollX();
                    // canvasY places the page in the balloon column as its page top relative to
                    // this scroll view, plus scroll, minus the shift already applied.
                    int canvasY = (((BalloonView) BalloonPageView.this.getParent()).getPageTop() - parent.getTop()) + parent.getScrollY() - topOffset;
                    pageRenderer.draw(canvas, zoomRate, lineInfo, clipRect, horizontalScrollOffset, verticalScrollOffset, canvasX, canvasY);

                    if (topOffset > 0){
                        canvas.restore();
                    }
                    // Height is the frame height plus both offsets, and a mismatch with the
                    // measured height posts a layout request to run after this draw rather than
                    // during it.
                    contentHeight = (int) frameHeight + topOffset + bottomOffset;
                    if (contentHeight != getMeasuredHeight()){
                        post(new RequestLayoutTask(this));
                    }
                }
            }
        }

        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Until a draw has set contentHeight, the scroll view's own height is used.
            if (contentHeight <= 0){
                contentHeight = ((View) getParent()).getHeight();
            }
            if (pageMetrics.getLayoutMode() == 0) {
                // Width is the balloon width times the balloon view's scale factor, rounded; other
                // layout modes collapse the view to 0 by 0.
                setMeasuredDimension(pageMetrics != null ? Math.round(pageMetrics.getBalloonWidth() * editor.getBalloonView().getScaleFactor()) : 0, contentHeight);
            } else {
                setMeasuredDimension(0, 0);
            }
        }
    }

    /** Draws the page's balloons on the balloon column's canvas. */
    public final void drawContent(Canvas canvas) {
        getContentView().draw(canvas);
    }

    /** Forgets the measured height, so the next layout measures the balloons again. */
    public final void resetLayout() {
        // Zeroing contentHeight makes onMeasure fall back to the scroll view's height until the
        // next draw recomputes it.
        getContentView().contentHeight = 0;
        getContentView().requestLayout();
    }

    /** Top of this page's balloons in the balloon column. */
    public final int getPageTop() {
        return getTop();
    }
}
