/*
 * Lets the user drag either end of an existing selection by its drawn handle, with a magnifier
 * while dragging. A SelectionHandleDrawer draws the handles and after each draw calls back into
 * requestThrottledUpdate. While no drag runs, that tick recomputes the handle hit points from the
 * drawer's rects. A touch down near a handle starts a drag, and move events set the handle point
 * and start the inherited 30 ms update loop. Its update() maps the point back to a selection
 * position and moves the matching selection end; up or cancel ends the drag, stops the loop and
 * hides the magnifier.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;
import cn.norvavio.moffice.pdf.reader.controller.select.InsertionMagnifier;

public final class HandleDragHandler extends TouchGestureHandler {
    /**
     * View coordinates of the two hit points below the handles; while dragging, the active one
     * follows the finger instead.
     */
    private final Point leftHandle = new Point();
    private final Point rightHandle = new Point();
    /**
     * Side of the square hit box around each handle point: 32 on phones and 40 on pads, times the
     * display scale, so scale 2 on a phone gives 64 px and a reach of 32 px each way.
     */
    private int handleSize;
    private boolean dragging;
    private boolean draggingLeft;
    private InsertionMagnifier magnifier;
    /**
     * Gap from the touch to the grabbed handle point at touch down, added back in update() so the
     * handle does not jump to the finger.
     */
    private int offsetX;
    private int offsetY;
    private final Point handlePoint = new Point();
    /**
     * Time before which update() keeps the magnifier hidden; -1 means no wait, so it shows at
     * once.
     */
    private long magnifierDeadline = -1L;
    /**
     * Cleared by PressHoldSelectHandler while a press-and-hold selection runs, which hides the
     * handles.
     */
    boolean visible = true;
    /**
     * Called by the drawer after each draw, so the hit points are recomputed from the freshly
     * drawn rects.
     */
    private SelectionHandleDrawer.HandleListener handleListener = new SelectionHandleDrawer.HandleListener() {
        @Override
        public final void onHandleMoved() {
            HandleDragHandler.this.requestThrottledUpdate();
        }
    };
    private SelectionHandleDrawer handleDrawer;

    public HandleDragHandler(int displayMode, PDFRenderView_Logic view) {
        super(displayMode, view);
        float scale = DisplayUtil.getScale();
        this.handleSize = (int)((DisplayUtil.isPhone() ? 32 : 40) * scale);

        // Only selection types 1 and 2 get a drawer; with any other type it stays null, and
        // drawing and handle updates do nothing.
        if (ModeManager.getInstance().selectionType == 1) {
            this.handleDrawer = new MatrixHandleDrawer(this.renderView, this.handleListener);
        } else if (ModeManager.getInstance().selectionType == 2) {
            this.handleDrawer = new SimpleHandleDrawer(this.renderView, this.handleListener);
        }

    }

    private void hideMagnifier() {
        if (this.magnifier != null && this.magnifier.isShowing()) {
            this.magnifier.hide();
        }

    }

    /**
     * Square test, not circular: both axis distances must be within half the handle size.
     */
    private boolean isNear(int x, int y, Point point) {
        int dx = x - point.x;
        int dy = y - point.y;
        return Math.abs(dx) <= this.handleSize / 2 && Math.abs(dy) <= this.handleSize / 2;
    }

    private void setHandlePoint(int x, int y, boolean isLeft) {
        if (isLeft) {
            this.leftHandle.set(x, y);
        } else {
            this.rightHandle.set(x, y);
        }
    }

    /**
     * Places a hit point below the corner of the drawer's start or end rect, where the knob is
     * drawn, and resets the drag offsets. With strokeWidth 4, handleLength 40 and handleSize 64,
     * an end rect with right 300 and bottom 500 gives the point (304, 570).
     */
    private void updateHandle(boolean isStart) {
        if (this.renderView.getSelection() != null && this.handleDrawer != null) {
            this.offsetX = 0;
            this.offsetY = 0;
            RectF rect = this.handleDrawer.getRect(isStart);
            int[] lengthWidth = this.getHandleOffset(isStart);
            int length = lengthWidth[0];
            int width = lengthWidth[1];
            float x = isStart ? rect.left : rect.right + (float)length;
            float y = rect.bottom + (float)width - 2.0F;
            this.setHandlePoint((int)x, (int)y, isStart);
        }
    }

    /**
     * Returns the stroke width first (0 for the start handle), then the handle length plus half
     * the hit box; update() subtracts these to undo the shift that updateHandle adds.
     */
    private int[] getHandleOffset(boolean isStart) {
        int length = this.handleDrawer.getHandleLength() + this.handleSize / 2;
        int width = isStart ? 0 : this.handleDrawer.getStrokeWidth();
        return new int[]{width, length};
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void draw(Canvas canvas, Rect clipBounds) {
        if (this.visible && this.handleDrawer != null) {
            this.handleDrawer.drawSelection(canvas);
        }

    }

    @Override
    protected final void onThrottledTick() {
        // Skipped during a drag so the finger-driven hit point is not overwritten by the drawn
        // position.
        if (!this.dragging) {
            this.updateHandle(true);
            this.updateHandle(false);
        }

    }

    @Override
    public final void stop() {
        // Stops both scheduled tasks before hiding the magnifier, so no queued update shows it
        // again.
        this.cancelUpdateLoop();
        this.cancelThrottledUpdate();
        this.hideMagnifier();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = false;
        // Key code 4 is Android's back key; with a selection present it clears it and consumes the
        // event, otherwise the event passes on.
        if (4 == event.getKeyCode() && this.renderView.getSelection().hasSelection()) {
            this.renderView.clearSelection();
            dispatched = true;
        }

        return dispatched;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch down inside a handle's hit box starts a drag; otherwise the method
                // returns false without feeding the gesture detector.
                this.dragging = this.isNear(x, y, this.leftHandle) || this.isNear(x, y, this.rightHandle);
                if (this.dragging) {
                    this.renderView.getMenuController();
                    ToolbarHider.hide();
                    Point leftPoint = this.leftHandle;
                    Point rightPoint = this.rightHandle;
                    boolean nearLeft = this.isNear(x, y, leftPoint);
                    boolean nearRight = this.isNear(x, y, rightPoint);
                    // When both boxes hold the touch, the nearer point wins. With left (100, 200),
                    // right (120, 200) and touch (105, 200), the distances are 5 and 15, so the
                    // left handle is dragged.
                    if (nearLeft && nearRight) {
                        int dxLeft = x - leftPoint.x;
                        int dyLeft = y - leftPoint.y;
                        int dxRight = x - rightPoint.x;
                        int dyRight = y - rightPoint.y;
                        double distLeft = Math.sqrt(dxLeft * dxLeft + dyLeft * dyLeft);
                        double distRight = Math.sqrt(dxRight * dxRight + dyRight * dyRight);
                        this.draggingLeft = distLeft < distRight;
                    } else {
                        this.draggingLeft = nearLeft;
                    }

                    Point handle = this.draggingLeft ? this.leftHandle : this.rightHandle;
                    this.offsetX = handle.x - x;
                    this.offsetY = handle.y - y;
                    // The handle point jumps to the finger, while offsetX and offsetY keep the
                    // gap.
                    this.setHandlePoint(x, y, this.draggingLeft);
                    // update() keeps the magnifier hidden for the first 500 ms of the drag.
                    this.magnifierDeadline = System.currentTimeMillis() + 500L;
                    OfficeApp.getInstance().getStatistics()
                    .trackEvent(ActivityRef.getInstance().getHolder().getActivity(), "pdf_swipeselection");
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up shows the menu, then falls through to the cancel cleanup.
                this.renderView.getMenuController().showMenu();
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.hideMagnifier();
                this.cancelUpdateLoop();
                // The tick now runs with dragging false, so the hit points snap back to the drawn
                // handles.
                this.requestThrottledUpdate();
                break;
            case MotionEvent.ACTION_MOVE:
                this.autoScrollAtEdge(x, y);
                this.setHandlePoint(x, y, this.draggingLeft);
                this.startUpdateLoop();
        }

        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public final void dispose() {
        this.hideMagnifier();
        this.magnifier = null;
        if (this.handleDrawer != null) {
            this.handleDrawer.dispose();
            this.handleDrawer = null;
        }

        super.dispose();
    }

    @Override
    protected final void onActivationChanged(boolean activated) {
        super.onActivationChanged(activated);
        // Leaving this mode clears the selection and hides the magnifier and toolbar; the view is
        // refreshed in either case.
        if (!activated) {
            this.renderView.clearSelection();
            this.hideMagnifier();
            this.renderView.getMenuController();
            ToolbarHider.hide();
        }

        this.renderView.refresh();
    }

    @Override
    protected final void update() {
        Point handle;
        if (this.draggingLeft) {
            handle = this.leftHandle;
        } else {
            handle = this.rightHandle;
        }
        int[] offset = this.getHandleOffset(this.draggingLeft);
        // Undoes the drag offset and the updateHandle shift, so at the start of a drag the point
        // is the selection rect's corner again. The earlier end handle point (304, 570) maps back
        // to (300, 498).
        int x = handle.x + this.offsetX - offset[0];
        int y = handle.y + this.offsetY - offset[1];
        this.handlePoint.set(x, y);
        Point handlePoint = this.handlePoint;
        // Shows the magnifier once the deadline has passed, then sets it to -1 so later updates
        // skip the time check; before that, any shown magnifier is hidden.
        if (this.magnifierDeadline < 0L
            || this.magnifierDeadline <= System.currentTimeMillis()) {
            if (this.magnifier == null) {
                this.magnifier = new InsertionMagnifier(this.renderView);
            }
            this.magnifier.showAt(handlePoint.x, handlePoint.y, this.draggingLeft);
            this.magnifierDeadline = -1L;
        } else if (this.magnifier != null) {
            this.magnifier.hide();
        }
        SelectionModel selection = this.renderView.getSelection();
        if (selection != null) {
            SelectionPoint newPoint = this.hitTest(handlePoint.x, handlePoint.y, true);
            if (newPoint != null) {
            	// The moved end is clamped so the handles cannot cross: a start past the end
            	// collapses onto the end, and an end before the start collapses onto the start. A
            	// range the model rejects leaves the selection unchanged.
            	if (this.draggingLeft) {
            		if (selection.isValidRange(newPoint, selection.getEndPoint())) {
            			if (selection.isBefore(newPoint, selection.getEndPoint())) {
            				selection.setStartPoint(newPoint);
            			} else {
            				selection.setStartPoint(selection.getEndPoint());
            			}
            		}
            	} else {
            		if (selection.isValidRange(selection.getStartPoint(), newPoint)) {
            			if (selection.isAfter(newPoint, selection.getStartPoint())) {
            				selection.setEndPoint(newPoint);
            			} else {
            				selection.setEndPoint(selection.getStartPoint());
            			}
            		}
            	}
        	}
        }
    }
}
