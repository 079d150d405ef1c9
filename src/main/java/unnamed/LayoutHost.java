/*
 * Interface that layout code calls back into for pages' paragraphs, segment and line creation, hit
 * testing, line and column measures and painting. It also gives access to the document, styles,
 * renderer, caret, viewport, selection, flow and grid state, and page counts.
 */
package unnamed;

public interface LayoutHost {
    Page2 getParagraph(int pageIndex);

    TextRange createSegment(DocRange docRange, int charOffset, int segmentIndex);

    /**
     * Hit testing turns a point into a DocumentCursor, the same mutable position record that
     * carries docType, cp and layout context.
     */
    DocumentCursor findPosition(int x, int y, HitTestParams params);

    void setPageIndex(int pageIndex);

    float getLineHeight(int charOffset);

    float getColumnWidth(int columnIndex);

    TextRange createLine(float x, float y, float baseline);

    float scaleToMetrics(float width, LayoutMetrics metrics);

    void paintRect(RefreshCpParam param, ChangeSet changeSet);

    TextDocument getDocument();

    StyleSheet getStyles();

    Renderer getRenderer();

    boolean isPrinting();

    boolean isEditing();

    Caret getCaret();

    Viewport getViewport();

    boolean isInteractive();

    SelectionState getSelectionState();

    FlowState getFlowState();

    GridState getGridState();

    int getPageCount();

    int getCurrentPage();

    CursorState getCursorState();

    /**
     * Start and end come back as DocPosition, the docType-and-cp pair that
     * DocumentCursor.getDocPosition also builds.
     */
    DocPosition getStartPosition();

    DocPosition getEndPosition();

    boolean isLayoutReady();

    void invalidateLayout();

    Page2 getParagraphAtY(float y);

    float getPageAtY(float y);

    ChangeSet[] getPageRects(float y);
}
