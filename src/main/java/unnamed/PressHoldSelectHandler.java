/*
 * Builds a text or shape selection by pressing and then dragging. onPress hit-tests the touch,
 * starts a collapsed selection there, hides HandleDragHandler's handles and starts the 30 ms
 * update loop. Each move records the touch point, and each update() extends the selection toward
 * it and shows a magnifier. Up or cancel stops the loop and shows the handles and the menu again.
 */
package unnamed;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;
import cn.norvavio.moffice.pdf.reader.controller.select.InsertionMagnifier;

public final class PressHoldSelectHandler extends TouchGestureHandler {
    /**
     * True from a successful press until the following up or cancel; only then are the handles
     * restored.
     */
    private boolean selecting;
    /**
     * Latest touch point in view coordinates, read by update().
     */
    private Point p;
    private SelectionPoint pressedPoint;
    private InsertionMagnifier magnifier;
    private boolean scrolling;
    /**
     * Set on each press so the statistics event is sent once per press-and-hold selection.
     */
    private boolean showHint;
    /**
     * Whether the moving side is the selection's start; kept between updates so the drag side
     * sticks.
     */
    private boolean nearEnd;

    public PressHoldSelectHandler(int scrollType, PDFRenderView_Logic view) {
        super(scrollType, view);
        this.p = new Point();
    }

    private void hideMagnifier() {
        if (this.magnifier != null && this.magnifier.isShowing()) {
            this.magnifier.hide();
        }

    }

    private void setTouchPoint(int x, int y) {
        this.p.set(x, y);
    }

    @Override
    public final boolean onPress(MotionEvent e) {
        // Returns false, leaving the press unconsumed, when touch selection is off or nothing
        // selectable lies under the finger; this hit test is the non-precise one.
        if (e != null && TouchSelectionConfig.getInstance().isEnabled()) {
            SelectionPoint point = hitTest(e.getX(), e.getY(), false);
            if (point == null) {
                return false;
            }

            InteractionState.getInstance().setSelectionActive(true);
            this.pressedPoint = point;
            this.selecting = true;
            this.renderView.getSelection().selectRange(this.pressedPoint, this.pressedPoint);
            // Handler 2 is cast to HandleDragHandler; its handles stay hidden until the press
            // ends.
            HandleDragHandler handleDrag = (HandleDragHandler)this.renderView.getHandlerManager().getHandler(2);
            handleDrag.visible = false;

            this.requestThrottledUpdate();
            this.startUpdateLoop();
            this.setTouchPoint((int)e.getX(), (int)e.getY());
            this.showHint = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void onThrottledTick() {
        if (this.scrolling) ;
    }

    @Override
    public final void stop() {
        this.cancelUpdateLoop();
        this.cancelThrottledUpdate();
        this.hideMagnifier();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // A masked action of 0 is ACTION_DOWN. It only clears scrolling and returns false, and it
        // is not fed to the gesture detector.
        boolean isDown = (event.getAction() & 255) == 0;
        int x = (int)event.getX();
        int y = (int)event.getY();
        if (isDown) {
            this.scrolling = false;
        } else {
            this.gestureDetector.onTouchEvent(event);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.cancelUpdateLoop();
                    this.requestThrottledUpdate();
                    this.hideMagnifier();
                    // Only a press that started a selection restores the handles, refreshes the
                    // view and shows the menu.
                    if (this.selecting) {
                        HandleDragHandler handleDrag =
                                (HandleDragHandler)this.renderView.getHandlerManager().getHandler(2);
                        handleDrag.visible = true;
                        this.renderView.refresh();
                        this.renderView.getMenuController().showMenu();
                        this.selecting = false;
                    }
                    this.scrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.scrolling = true;
                    this.autoScrollAtEdge(x, y);
                    this.setTouchPoint(x, y);
                    this.startUpdateLoop();
                    break;
            }

            return true;
        }

        return false;
    }

    @Override
    protected final void update() {
        Point point = this.p;
        int currentX = point.x;
        int currentY = point.y;
        SelectionModel selection = this.renderView.getSelection();
        if (selection != null) {
            SelectionPoint newPoint = this.hitTest(currentX, currentY, true);
            SelectionPoint start = selection.getStartPoint();
            SelectionPoint end = selection.getEndPoint();
            if (newPoint != null && start != null && end != null) {
                // A point equal to either end changes nothing. Otherwise the start moves when the
                // point is before the start, or is before the end while the start was already
                // moving; else the end moves. From [10, 10], 15 sets the end to give [10, 15], 5
                // sets the start to give [5, 15], 8 still sets the start to give [8, 15], and 20
                // sets the end to give [8, 20].
                boolean changed = !SelectionModel.samePoint(newPoint, start)
                        && !SelectionModel.samePoint(newPoint, end);
                if (changed) {
                    this.nearEnd = selection.isBefore(newPoint, start)
                            || selection.isBefore(newPoint, end) && this.nearEnd;
                    if (this.nearEnd) {
                        selection.setStartPoint(newPoint);
                    } else {
                        selection.setEndPoint(newPoint);
                    }
                    if (this.showHint) {
                        OfficeApp.getInstance().getStatistics()
                        .trackEvent(ActivityRef.getInstance().getHolder().getActivity(), "pdf_press&hold_select_content");
                        this.showHint = false;
                    }
                }

                if (this.magnifier == null) {
                    this.magnifier = new InsertionMagnifier(this.renderView);
                }

                // The magnifier follows the finger on every update that hits a point while both
                // ends are set, even when the selection did not change.
                this.magnifier.showAt(currentX, currentY, true);
            }
        }
    }
}
