/*
 * Draws the cell-selection overlay on top of a grid view and lets the user drag its handles. The
 * grid reports selection pieces, edge strips and resize progress through SelectListener callbacks,
 * which only store values in fields. onDraw merges what was stored since the previous frame into
 * selection and header rectangles, clears it and paints; during a row or column resize it paints a
 * guide line with animated arrows instead. Handle positions set in onDraw are what onTouchEvent
 * hit-tests, and a drag locks grid input, auto-scrolls near edges and scrolls the grid to the
 * dragged range. setGridView must be called before touches arrive.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.UsageEvent;

import unnamed.CellRange;
import unnamed.SheetSelection;
import unnamed.CellPosition;

public class SelectionView extends View implements GridView.SelectListener {
    private Paint paint;
    /**
     * Current grid zoom. Stored rectangles and handle positions are in unzoomed units; they are
     * multiplied by this when drawn, and touch coordinates are divided by it.
     */
    private float zoomScale = 1.0f;

    private Rect selectionRect;
    private Rect rightHandleRect;
    private Rect bottomHandleRect;
    private Rect outlineRect;

    /**
     * Handle centres in unzoomed units, written by onDraw and read by the touch hit tests, so a
     * touch is tested against the last painted frame.
     */
    private int startX, startY, endX, endY;

    /**
     * Set when the view state covers every row (right) or every column (bottom); they decide where
     * handles go, how header strips are styled and which axis a drag edits.
     */
    private boolean atRightEnd;
    private boolean atBottomEnd;

    private Rect leftRect, topRect, rightRect, bottomRect;

    /**
     * Edge strips reported since the last frame: the first report lands in the plain field, and
     * any later ones overwrite the Extra field.
     */
    private Rect rightEdge, bottomEdge, rightEdgeExtra, bottomEdgeExtra;

    /**
     * Mark which pending pieces arrived since the last frame; onDraw resets all three at its end.
     */
    private boolean hasLeftUpdate = false, hasBottomUpdate = false, hasRightUpdate = false;

    private int rowY = 0;

    private int columnX = 0;

    /**
     * showingHandles switches onDraw to the resize guide; horizontalHandles selects a vertical
     * guide for columns, otherwise a horizontal one for rows.
     */
    private boolean showingHandles = false;
    private boolean horizontalHandles = false;
    private boolean dragging = false;
    /**
     * Gap in pixels between the resize guide and its arrows, grown by the animation thread.
     */
    private int padding = 0;

    private Bitmap expandPointBitmap = null;

    private Rect arrowStartRect = new Rect();
    private Rect arrowEndRect = new Rect();

    private SheetSelection sheetLayout;

    private int scrollLeft = 0;
    private int scrollTop = 0;

    private GridView gridView = null;

    /**
     * Computed once at class load from OfficeApp.density, so the density must already be set by
     * then; at density 2 this is 40 squared, 1600.
     */
    private static final int touchSlopSquared = dpToPx(20) * dpToPx(20);


    private DragRange dragRange = null;

    private boolean frozen = false;

    private static final int pointRadius = dpToPx(9);
    private static final int maxPadding = dpToPx(48);
    private static final int arrowWidth = dpToPx(52);
    private static final int arrowHeight = dpToPx(10);
    private static Bitmap pointRightBitmap, pointUpBitmap, pointDownBitmap, pointLeftBitmap;

    private SelectionPainter selectionPainter;

    /**
     * Animation thread currently growing padding, kept so a new animation can stop it first.
     */
    private Thread paddingThread = null;

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        expandPointBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.et_expand_point);

        selectionPainter = new DefaultSelectionPainter();

        pointLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.et_point_left);
        pointRightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.et_point_right);
        pointUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.et_point_up);
        pointDownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.et_point_down);
    }

    /**
     * Stops and waits for any running animation, then grows padding by 10 every 20 ms, with a
     * redraw per step, until it reaches maxPadding. At density 2, maxPadding is 96, and ten steps
     * take padding to 100 in about 200 ms.
     */
    private void startPaddingAnimation() {
        Thread previous = paddingThread;
        if (previous != null) {
            previous.interrupt();
            try {
                previous.join();
            } catch (InterruptedException e) {
                // Keeps the caller's interrupt status after being interrupted while waiting.
                Thread.currentThread().interrupt();
            }
            padding = 0;
        }

        Thread t = new Thread() {
            public void run() {
                while (padding < maxPadding) {
                    try {
                        padding += 10;
                        sleep(20);
                        postInvalidate();
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the animation, which is how a newer
                        // animation takes over.
                        break;
                    }
                }
            }
        };

        paddingThread = t;
        t.start();
    }

    /**
     * Stretches the expand-point bitmap into a square of side 2 × pointRadius centred on x,y,
     * which are already in view pixels.
     */
    private void drawPointHandle(Canvas canvas, int x, int y) {
        int radius = pointRadius;

        paint.reset();
        paint.setAntiAlias(true);

        Rect rectSrc = new Rect(
                x - radius,
                y - radius,
                x + radius,
                y + radius);
        canvas.drawBitmap(expandPointBitmap, null, rectSrc, paint);
    }

    /**
     * Maps an unzoomed rectangle to screen pixels by multiplying each side by zoomScale; a null
     * rectangle draws nothing.
     */
    private void drawScaledRect(Canvas canvas, Rect rect, Paint paint) {
        if (rect != null) {
            canvas.drawRect(rect.left * zoomScale, rect.top * zoomScale, rect.right * zoomScale, rect.bottom * zoomScale, paint);
        }
    }

    /**
     * Grows r1 in place when both exist, so the caller's first rectangle object changes; returns
     * r2 when r1 is null, and null when both are null.
     */
    private static Rect unionRects(Rect r1, Rect r2) {
        if (r1 != null && r2 != null) {
            r1.union(r2);
        } else if (r1 == null) {
            r1 = r2;
        }
        return r1;
    }

    /**
     * While dragging, the grid's own scrolling is cancelled and its input is locked; this needs
     * gridView to be set.
     */
    private void setDragging(boolean dragging) {
        this.dragging = dragging;
        gridView.setCancelScroll(dragging);
        gridView.setInputLocked(dragging);
    }

    /**
     * Rounds to the nearest pixel: 9 dp at density 1.5 is 13.5 + 0.5, truncated to 14.
     */
    private static int dpToPx(int val) {
        return (int) (val * OfficeApp.density + 0.5f);
    }

    private static int distanceSquared(int x1, int y1, int x2, int y2) {
        int difX = x1 - x2, difY = y1 - y2;
        return difX * difX + difY * difY;
    }

    @Override
    public final void onResizeColEnd() {
        showingHandles = false;
        postInvalidate();
    }

    @Override
    public final void onResizeRowEnd() {
        showingHandles = false;
        postInvalidate();
    }

    @Override
    public final void onRefresh() {
        // Drops the merged rectangles, so nothing is drawn until new pieces arrive and set the
        // update flags.
        selectionRect = null;
        rightHandleRect = null;
        bottomHandleRect = null;

        postInvalidate();
    }

    @Override
    public final void onCellSelected(int horizontalPosition, int verticalPosition) {
        // Stored in unzoomed units and used as the header offset for clipping, for arrow placement
        // and for the back-scroll edge while dragging.
        scrollTop = verticalPosition;
        scrollLeft = horizontalPosition;
    }

    @Override
    public final void onZoomChanged(float zoom) {
        zoomScale = zoom;
        postInvalidate();
    }

    @Override
    public final void onPaneChanged(int edge, Rect source) {
        // Any non-null source sets the flag, even for an edge code outside 0 to 3, which stores
        // nothing; a later piece for the same side in one frame replaces the earlier one.
        if (source != null) {
            hasLeftUpdate = true;
            switch (edge) {
                default:
                    break;
                case 0:
                    leftRect = source;
                    break;
                case 1:
                    rightRect = source;
                    break;
                case 3:
                    topRect = source;
                    break;
                case 2:
                    bottomRect = source;
                    break;
            }
        }
    }

    @Override
    public final void onViewportChanged(Rect source) {
        // A bottom of -1 is ignored; with three reports before a draw, only the first and third
        // are unioned.
        if (source != null && source.bottom != -1) {
            if (bottomEdge == null) {
                bottomEdge = source;
            } else {
                bottomEdgeExtra = source;
            }
            hasBottomUpdate = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While frozen, touches are refused without reaching onTouchEvent, so no drag can start.
        if (frozen) {
            return false;
        }
        return onTouchEvent(ev);
    }

    @Override
    public final void onSelectionRectChanged(Rect source) {
        if (source != null && source.right != -1) {
            if (rightEdge == null) {
                rightEdge = source;
            } else {
                rightEdgeExtra = source;
            }
            hasRightUpdate = true;
        }
    }

    @Override
    public final void onResizeColMove(int x) {
        columnX = x;
        postInvalidate();
    }

    @Override
    public final void onResizeRowMove(int y) {
        rowY = y;
        postInvalidate();
    }

    @Override
    public final void onResizeColBegin(int x) {
        showingHandles = true;
        horizontalHandles = true;
        columnX = x;
        // Padding restarts at zero so the arrows slide out from the line again.
        padding = 0;
        postInvalidate();
        startPaddingAnimation();
    }

    @Override
    public final void onResizeRowBegin(int y) {
        horizontalHandles = false;
        showingHandles = true;
        rowY = y;
        padding = 0;
        postInvalidate();
        startPaddingAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showingHandles) {
            selectionPainter.applyResizeLineStyle(paint);
            if (horizontalHandles) {
                canvas.drawLine((float) columnX, 0.0f, (float) columnX, (float) getHeight(), paint);

                // The arrows sit padding pixels to each side of the line, arrowWidth wide and
                // arrowHeight tall, centred at half of scrollTop in zoomed pixels: with scrollTop
                // 40, zoom 1 and arrowHeight 20, they span y 10 to 30.
                arrowStartRect.set(columnX - padding - arrowWidth,
                        (int) (scrollTop * zoomScale - arrowHeight) / 2,
                        columnX - padding,
                        (int) (scrollTop * zoomScale + arrowHeight) / 2);

                arrowEndRect.set(columnX + padding,
                        (int) (scrollTop * zoomScale - arrowHeight) / 2,
                        columnX + padding + arrowWidth,
                        (int) (scrollTop * zoomScale + arrowHeight) / 2);
                canvas.drawBitmap(pointLeftBitmap, null, arrowStartRect, paint);
                canvas.drawBitmap(pointRightBitmap, null, arrowEndRect, paint);
            } else {
                canvas.drawLine(0.0f, (float) rowY, (float) getWidth(), (float) rowY, paint);

                // The same layout turned for rows: arrows above and below the row line, centred at
                // half of scrollLeft.
                arrowStartRect.set((int) (scrollLeft * zoomScale - arrowHeight) / 2,
                        rowY - padding - arrowWidth,
                        (int) (scrollLeft * zoomScale + arrowHeight) / 2,
                        rowY - padding);

                arrowEndRect.set((int) (scrollLeft * zoomScale - arrowHeight) / 2,
                        rowY + padding,
                        (int) (scrollLeft * zoomScale + arrowHeight) / 2,
                        rowY + padding + arrowWidth);
                canvas.drawBitmap(pointUpBitmap, null, arrowStartRect, paint);
                canvas.drawBitmap(pointDownBitmap, null, arrowEndRect, paint);
            }
        } else {
            // a missing piece of drawing state just skips the rest of this frame
            try {
                // A fresh view state is made each frame; touch handling reads the same object to
                // seed drags.
                sheetLayout = gridView.createViewState();

                // Merges the pane pieces into one selection rectangle, copied so later unions on
                // topRect cannot change it.
                if (hasLeftUpdate) {
                    topRect = unionRects(topRect, bottomRect);
                    topRect = unionRects(topRect, rightRect);
                    topRect = unionRects(topRect, leftRect);
                    selectionRect = new Rect(topRect);
                }
                // Pending pieces are always cleared, so each frame merges only what arrived since
                // the previous one.
                topRect = null;
                bottomRect = null;
                rightRect = null;
                leftRect = null;

                if (hasRightUpdate) {
                    rightHandleRect = unionRects(rightEdge, rightEdgeExtra);
                }
                if (hasBottomUpdate) {
                    bottomHandleRect = unionRects(bottomEdge, bottomEdgeExtra);
                }
                rightEdge = null;
                rightEdgeExtra = null;
                bottomEdge = null;
                bottomEdgeExtra = null;

                Paint paint = SelectionView.this.paint;

                if (selectionRect != null) {
                    canvas.save();
                    // The clip starts 2 pixels before the header offsets, so the border at the
                    // first visible cell stays visible while anything over the headers is cut.
                    RectF clipRect = new RectF(
                            (float) scrollLeft * zoomScale - 2.0f,
                            (float) scrollTop * zoomScale - 2.0f,
                            getWidth(),
                            getHeight());
                    canvas.clipRect(clipRect);
                    selectionPainter.applyFillStyle(paint);
                    drawScaledRect(canvas, selectionRect, paint);

                    selectionPainter.applyBorderStyle(paint);
                    drawScaledRect(canvas, selectionRect, paint);

                    // When the view state covers every row, both handles go on the left and right
                    // sides at one shared y, and a drag edits columns only.
                    if (sheetLayout != null && sheetLayout.getLastRow() == sheetLayout.getRowCount() - 1 && sheetLayout.getFirstRow() == 0) {
                        startX = selectionRect.left;
                        endX = selectionRect.right;
                        startY = (selectionRect.top + gridView.getVisibleRows()) / 2;
                        endY = startY;
                        atBottomEnd = false;
                        atRightEnd = true;
                    } else if (sheetLayout != null && sheetLayout.getLastColumn() == sheetLayout.getColumnCount() - 1 && sheetLayout.getFirstColumn() == 0) {
                        startX = (selectionRect.left + gridView.getVisibleColumns()) / 2;
                        endX = startX;
                        startY = selectionRect.top;
                        endY = selectionRect.bottom;
                        atBottomEnd = true;
                        atRightEnd = false;
                    } else {
                        startX = selectionRect.left;
                        startY = selectionRect.top;
                        endX = selectionRect.right;
                        endY = selectionRect.bottom;
                        atBottomEnd = false;
                        atRightEnd = false;
                    }

                    drawPointHandle(canvas, (int) (startX * zoomScale), (int) (startY * zoomScale));
                    drawPointHandle(canvas, (int) (endX * zoomScale), (int) (endY * zoomScale));
                    canvas.restore();
                }
                if (rightHandleRect != null) {
                    // The flag lets the painter style each header strip differently when the
                    // selection covers a full row or column span.
                    selectionPainter.applyHeaderStyle(paint, atRightEnd);
                    drawScaledRect(canvas, rightHandleRect, paint);
                }
                if (bottomHandleRect != null) {
                    selectionPainter.applyHeaderStyle(paint, atBottomEnd);
                    drawScaledRect(canvas, bottomHandleRect, paint);
                }
                if (outlineRect != null) {
                    selectionPainter.applyOutlineStyle(paint);
                    canvas.drawRect(outlineRect, paint);
                }
            } catch (NullPointerException npe) {
            }
        }
        // Reset in both branches, so pieces that arrive during a resize are never merged: the next
        // normal frame sees no flags and clears them.
        hasLeftUpdate = false;
        hasBottomUpdate = false;
        hasRightUpdate = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawX = (int) event.getX();
        int rawY = (int) event.getY();
        int x = (int) (rawX / zoomScale);//对xy进行缩放，缩放之后算出来的结果才合理
        int y = (int) (rawY / zoomScale);
        boolean dragHandle = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Grabbing the end handle anchors the drag at the view state's first row and
                // column; grabbing the start handle anchors it at the last. x and y are unzoomed,
                // and the threshold is touchSlopSquared divided by zoomScale.
                dragHandle = selectionRect != null && distanceSquared(x, y, endX, endY) < touchSlopSquared / zoomScale;
                if (dragHandle) {
                    setDragging(true);
                    dragRange = new DragRange(sheetLayout.getFirstRow(), sheetLayout.getFirstColumn());

                } else {
                    dragHandle = selectionRect != null && distanceSquared(x, y, startX, startY) < touchSlopSquared / zoomScale;
                    if (dragHandle) {
                        setDragging(true);
                        dragRange = new DragRange(sheetLayout.getLastRow(), sheetLayout.getLastColumn());
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    // Usage is recorded only when a handle drag actually took place.
                    OfficeApp.getInstance().trackEvent(UsageEvent.function_selection_bybutton.toString());
                }
                setDragging(false);
                dragRange = null;
            }
            break;

            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                dragRange = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Near the far edges, 50 pixels are converted to unzoomed units: a grid width
                    // of 1000 at zoom 2 gives 475, so x 480 scrolls right by 5 on each move event.
                    // The near-edge checks use the header offsets instead.
                    if (x > (gridView.getWidth() - 50) / zoomScale) {
                        gridView.scrollBy(5, 0);
                    }
                    if (y > (gridView.getHeight() - 50) / zoomScale) {
                        gridView.scrollBy(0, 5);
                    }
                    if (y < scrollTop + 50) {
                        gridView.scrollBy(0, -5);
                    }
                    if (x < scrollLeft + 50) {
                        gridView.scrollBy(-5, 0);
                    }
                    // Hit-testing uses the raw view coordinates, not the unzoomed ones.
                    CellPosition cell = gridView.getCellAt(rawX, rawY);
                    if (cell != null) {
                        // Full-span drags keep every row (or every column) and move only the other
                        // axis.
                        if (atRightEnd) {
                            dragRange.startRow = 0;
                            dragRange.endRow = sheetLayout.getRowCount() - 1;
                            dragRange.endCol = cell.column;
                        } else if (atBottomEnd) {
                            dragRange.startCol = 0;
                            dragRange.endCol = sheetLayout.getColumnCount() - 1;
                            dragRange.endRow = cell.row;
                        } else {
                            dragRange.endRow = cell.row;
                            dragRange.endCol = cell.column;
                        }
                        // The range is normalised, so dragging up or left still gives min before
                        // max.
                        gridView.scrollToRect(new CellRange(dragRange.minRow(), dragRange.minCol(), dragRange.maxRow(), dragRange.maxCol()), atBottomEnd, atRightEnd);
                    }
                }
                break;

            default:
                break;
        }

        // Events are consumed only while a drag is running, so other touches pass through.
        return dragging;
    }

    public void setFrozened(boolean value) {
        frozen = value;
    }

    public void setGridView(GridView view) {
        gridView = view;
    }


    /**
     * The anchor corner is fixed at construction and the end corner is set on each move; the end
     * stays at 0,0 until the first move finds a cell. With start 10,3 and end 4,7, rows run 4 to
     * 10 and columns 3 to 7.
     */
    private final class DragRange {

        public DragRange(int startRow, int startCol) {
            this.startRow = startRow;
            this.startCol = startCol;
        }

        public int startRow;
        public int startCol;
        public int endRow = 0;
        public int endCol = 0;

        public final int minRow() {
            return startRow < endRow ? startRow : endRow;
        }

        public final int minCol() {
            return startCol < endCol ? startCol : endCol;
        }

        public final int maxRow() {
            return startRow > endRow ? startRow : endRow;
        }

        public final int maxCol() {
            return startCol > endCol ? startCol : endCol;
        }

        @Override
        public final String toString() {
            return "row:" + minRow() + "," + maxRow() + "\ncol" + minCol() + "," + maxCol() + "\n";
        }
    }


}
