/*
 * Interface for the view that shows laid-out pages. It controls zoom, scrolling, the visible page,
 * position, selection and display toggles. It also exposes page and content sizes, margins,
 * spacing values and the LayoutMetrics in use. The spacing mode comes from the nested LineSpacing
 * enum, and a LayoutCallback registered through setCallback has a single onReady method.
 */
package unnamed;

public interface LayoutView {
    void setCharScale(int pageIndex, float scale);

    int getVisiblePage(int mode);

    void setVisiblePage(int pageIndex);

    void scrollToPage(int pageIndex);

    void scrollBy(float deltaY, boolean animate, int mode);

    void scrollToOffset(int offset, float duration, boolean force);

    void setPosition(DocPosition position);

    void setSelection(RowInfo2 rows);

    void setCallback(LayoutCallback callback);

    void setSpacingMode(LineSpacing mode);

    float getZoom();

    RowInfo2 getSelection();

    void addOverlay(OverlayItem overlay);

    float getLeftMargin();

    float getRightMargin();

    float getTopMargin();

    float getBottomMargin();

    PropertySet getPageBounds();

    float getPageWidth();

    float getPageHeight();

    float getContentWidth();

    float getContentHeight();

    boolean isAnimating();

    boolean isZooming();

    int getScrollOffset();

    void dispose();

    LayoutMetrics getMetrics();

    float getLineSpacing();

    float getCharSpacing();

    float getParaSpacing();

    float getIndent();

    float getTabWidth();

    int getLineCount();

    boolean isAtStart();

    boolean isAtEnd();

    int getColumnCount();

    PropertySet getLayoutInfo();

    void resetLayout();

    float getPadding();

    LineSpacing getSpacingMode();

    boolean isDoubleSided();

    boolean isReadOnly();

    void setScaleFactor(float scale);

    int getLayoutMode();

    void setLayoutMode(int pageIndex);

    void setZoom(float scale, boolean smooth);

    void setShowBorders(boolean visible);

    void setHighlighted(boolean visible);

    void setWrapped(boolean visible);

    void setFitWidth(boolean visible);

    /**
     * eventData is untyped, so each implementation must cast it according to eventType.
     */
    void notifyEvent(int eventType, Object eventData);

    /**
     * The three spacing modes; LayoutMetrics.getSpacingFactor and getSpacingOffset take one of
     * these as their key.
     */
    public enum LineSpacing {
        CLOSE,
        MIDDLE,
        LO0SE
    }

    public static interface LayoutCallback {
        void onReady();
    }
}
