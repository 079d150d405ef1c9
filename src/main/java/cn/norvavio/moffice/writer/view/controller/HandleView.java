/*
 * Draws an invisible, touchable handle inside a PopupWindow floating over the text editor, and
 * turns drags on it into selection updates. dispatchTouchEvent feeds a GestureDetector for taps,
 * double taps and long presses, then onTouchEvent tracks DOWN, MOVE and UP. Each MOVE repositions
 * the popup from the raw finger position minus the offset captured on DOWN, and queues a delayed
 * message whose handler asks the PopupController to update the selection at the point from
 * getTouchPoint. While the finger is in the top or bottom fifth of the screen, a self-reposting
 * task scrolls the editor's scroll view. Subclasses supply that point, the current line and the
 * reactions to down, up, move, hide and select.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DisplayUtil;
import unnamed.LineInfo;
import unnamed.UnitConverter;

public abstract class HandleView extends View implements GestureDetector.OnGestureListener
{
    /**
     * Static scratch rectangle shared by every instance; isHandleVisible, moveHandleToPoint and
     * positionAtOffset overwrite it, so its contents must not be kept across calls.
     */
    protected static Rect tempRect = new Rect();
    /**
     * Reused buffer for getLocationInWindow results, so touch and layout paths allocate no arrays.
     */
    protected final int[] location = new int[2];

    //用来保存自动滑屏时文档每次最多滑动的像素数
    private static float maxAutoScrollStep = 0;
    //文档保持不动区域的上边界
    private float scrollTopEdge = 0;
    //文档保持不动区域的下边界
    private float scrollBottomEdge = 0;

    protected Drawable handleDrawable;
    /**
     * Handle size in pixels; onMeasure reads these, so they size the popup's content view.
     */
    protected float handleWidth;
    protected float handleHeight;

    // 按下时手指位置与手柄位置之间的偏移
    protected float touchOffsetX;
    protected float touchOffsetY;

    /**
     * On DOWN, the handle's position minus the current line's cursor point; zero when
     * getCurrentLine returns null.
     */
    protected float anchorOffsetX;
    protected float anchorOffsetY;

    /**
     * Handle's top-left relative to the editor's window location, as last stored by
     * setHandlePosition.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Editor's window location at DOWN, compared during a drag to detect the editor moving under
     * the finger.
     */
    private int lastWindowX;
    private int lastWindowY;

    /** When dragging, true. When not dragging, false. */
    private boolean dragging;

    /**
     * Toggled by startHandleDrag and endHandleDrag, so subclasses can tell whether the selection
     * menu is up.
     */
    protected boolean selectionActive = false;

    private PopupController controller;
    private PopupWindow popupWindow;
    protected TextEditor editor;

    private GestureDetector gestureDetector;
    // set once a touch event has been dispatched to this view
    protected boolean touchDispatched;
    /**
     * Set on UP or CANCEL, so a long-press runnable that still fires afterwards does not set
     * longPressed.
     */
    private boolean touchReleased;

    // This will be set by a long press and processed accordingly when an UP is received.
    protected boolean longPressed;
    private Runnable longPressRunnable;

    private AutoScrollTask autoScroll;
    /**
     * True while a gesture that came through dispatchTouchEvent is treated as an insertion-select;
     * cleared by hide, single tap and UP.
     */
    private boolean insertSelect;

    public HandleView(TextEditor editor, PopupController controller)
    {
        // loadDrawable must run in this constructor before setHandleSize, which reads the
        // drawable's intrinsic width.
        super(editor.getContext());

        this.editor = editor;
        this.controller = controller;
        popupWindow = new PopupWindow(this.editor.getContext());
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(null);
        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        loadDrawable();

        int height = DisplayUtil.getScreenHeight(getContext());

        // The edges use integer division: a 2000 px tall screen gives a top edge of 400, a bottom
        // edge of 1600 and a maximum step of 400; each new handle overwrites the static step.
        scrollTopEdge = 0 + height / 5;
        scrollBottomEdge = 0 + height * 4 / 5;
        maxAutoScrollStep = height / 5;

        setBackgroundColor(Color.TRANSPARENT);
        // Posted on DOWN after the system long-press timeout and removed on UP or CANCEL.
        longPressRunnable = new Runnable()
        {

            @Override
            public void run()
            {

                if (touchReleased)
                {
                    return;
                }
                longPressed = true;
            }
        };
    }

    /**
     * While dragging the handle counts as visible; otherwise its center, in window coordinates,
     * must fall inside the rectangle the editor's parent reports as visible.
     */
    private boolean isHandleVisible()
    {
        boolean bDisplay = true;
        if (!dragging)
        {
            final View hostView = editor;
            final int width = hostView.getWidth();
            final int height = hostView.getHeight();
            Rect clipRect = tempRect;
            clipRect.left = 0 + 0;
            clipRect.top = 0 + 0;
            clipRect.right = width + 0;
            clipRect.bottom = height + 0;

            final ViewParent parent = hostView.getParent();

            // A detached editor, or one the parent reports as not visible at all, hides the
            // handle.
            if ((parent == null) || !parent.getChildVisibleRect(hostView, clipRect, null))
            {
                bDisplay = false;
            }
            else
            {
                final int[] location = this.location;
                hostView.getLocationInWindow(location);
                int posX = location[0] + offsetX + (int) handleWidth / 2;
                int posY = location[1] + offsetY + (int) handleHeight / 2;
                if (posX < clipRect.left || posX > clipRect.right
                        || posY < clipRect.top || posY > clipRect.bottom)
                {
                    bDisplay = false;
                }
            }
        }

        return bDisplay;
    }

    /**
     * The visibility test uses the raw x and y; only afterwards are the offsets raised to at least
     * getScrollX2 and getScrollY2, so x = -10 with a scroll value of 0 stores 0.
     */
    private void setHandlePosition(int x, int y)
    {
        offsetX = x;
        offsetY = y;

        if (isHandleVisible())
        {
            offsetX = Math.max(x, editor.getScrollX2());
            offsetY = Math.max(y, editor.getScrollY2());
            int[] location = null;
            // An already showing popup is moved in place; otherwise show() performs the first
            // placement.
            if (popupWindow.isShowing())
            {
                location = this.location;
                editor.getLocationInWindow(location);
                // x y表示的是手柄移动到的位置，此处需要把它转成在上级容器窗口中的位置
                x = location[0] + offsetX;
                y = location[1] + offsetY;
                popupWindow.update(x, y, getWidth(), getHeight());
            }
            else
            {
                show();
            }
            // If the editor moved in its window mid-drag, for example by auto-scroll, the touch
            // offsets shift by the same amount so the handle stays under the finger: moving up 30
            // px lowers touchOffsetY by 30 and raises the next computed y by 30.
            if (dragging)
            {
                if (location == null)
                {
                    location = this.location;
                    editor.getLocationInWindow(location);
                }

                if (location[0] != lastWindowX || location[1] != lastWindowY)
                {
                    touchOffsetX += (location[0] - lastWindowX);
                    touchOffsetY += (location[1] - lastWindowY);
                    lastWindowX = location[0];
                    lastWindowY = location[1];
                }
            }
        }
        else
        {
            hide();
        }
    }

    void loadDrawable()
    {
        handleDrawable = editor.getContext().getResources()
                .getDrawable(R.drawable.text_select_handle_transparent);
    }

    protected abstract boolean onHandleTouchDown();

    protected abstract boolean onHandleTouchUp();

    protected abstract void onHandleHide();

    public final boolean isDragging()
    {
        return dragging;
    }

    /**
     * Shows the editor's selection menu and records that it is up.
     */
    protected final void startHandleDrag()
    {
        editor.showSelectionMenu();
        selectionActive = true;
    }

    protected final void endHandleDrag()
    {
        editor.dismissContextMenu();
        selectionActive = false;
    }

    /**
     * Width is the larger of the drawable's intrinsic width and twice the converted view width;
     * height is the intrinsic width if it exceeds fontHeight, else fontHeight. Intrinsic 40,
     * converted width 15 and fontHeight 30 give 40 by 40.
     */
    public final void setHandleSize(float fontHeight, float viewWidth)
    {
        int handleDrawableWith = handleDrawable.getIntrinsicWidth();
        handleWidth = Math.max(handleDrawableWith, UnitConverter.toPixels(viewWidth) * 2);
        if (handleDrawableWith > fontHeight)
        {
            handleHeight = handleDrawableWith;
        }
        else
        {
            handleHeight = fontHeight;
        }
        invalidate();
    }

    final void moveHandleTo(int x, int y)
    {
        setHandlePosition(x, y);
    }

    protected abstract void onHandleMove(int x, int y);

    protected abstract void onHandleSelect();

    public final boolean isInsertSelect()
    {
        return insertSelect;
    }

    /**
     * Also disables the detector's long press; onShowPress turns it back on at the next press.
     */
    @Override
    public void cancelLongPress()
    {
        super.cancelLongPress();
        removeCallbacks(longPressRunnable);
        gestureDetector.setIsLongpressEnabled(false);
    }

    protected abstract LineInfo getCurrentLine();

    /**
     * A disposed editor gets no touch handling. The detector sees each event before onTouchEvent,
     * and touchDispatched marks that the gesture arrived through normal dispatch rather than a
     * direct onTouchEvent call.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (editor.isDisposed())
        {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        touchDispatched = true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Centers the handle horizontally on x and vertically on y plus half of docHeight: x 100, y
     * 50, docHeight 20 and a 40 by 40 handle give (80, 40).
     */
    final void moveHandleToPoint(float x, float y, float docHeight)
    {
        Rect pos = tempRect;
        pos.left = (int) (x - handleWidth / 2);
        pos.top = (int) (docHeight / 2 + y - handleHeight / 2);
        setHandlePosition(pos.left, pos.top);
    }

    protected abstract PointF getTouchPoint(MotionEvent e);

    /**
     * A start handle is centered on the line's top edge, an end handle on its bottom edge, with
     * half the handle width used for the vertical shift: line.x 200, top 100, height 30 and width
     * 40 give (180, 80) for a start and (180, 110) for an end.
     */
    final void positionAtOffset(int offset, boolean isStart)
    {
        LineInfo line = editor.getLayoutManager().findLine(offset, !isStart);
        if (line != null)
        {
            Rect pos = tempRect;
            pos.setEmpty();

            if (isStart)
            {
                pos.left = (int) (line.x - handleWidth / 2);
                pos.top = (int) (line.bounds.top - handleWidth / 2);
            }
            else
            {
                pos.left = (int) (line.x - handleWidth / 2);
                pos.top = (int) (line.bounds.height() + line.bounds.top - handleWidth / 2);
            }
            setHandlePosition(pos.left, pos.top);
        }
    }

    /**
     * Returns true to consume the tap while select mode is active; otherwise clears drag state and
     * returns false so subclasses carry on.
     */
    protected boolean handleSingleTap(MotionEvent e)
    {
        if (editor.isSelectModeActive())
        {
            return true;
        }
        else
        {
            dragging = false;
            insertSelect = false;
            return false;
        }
    }

    /**
     * A double tap hides the handle and cancels any pending long press before the subclass's
     * selection action runs.
     */
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener()
    {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return handleSingleTap(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event)
        {
            hide();
            cancelLongPress();
            onHandleSelect();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            String tag = "onDoubleTapEvent" + e.getAction();
            return true;
        }
    };

    /**
     * Queued position updates are removed first so none runs after the handle is gone; the
     * subclass hook runs before the popup is dismissed.
     */
    public final void hide()
    {
        dragging = false;
        insertSelect = false;
        updateHandler.removeMessages(0);

        onHandleHide();

        popupWindow.dismiss();
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    /**
     * The drawable fills the whole view at alpha 0, so the handle is drawn fully transparent and
     * acts as a touch target.
     */
    @Override
    public void onDraw(Canvas canvas)
    {

        // 把手柄绘制到窗口的（0， 0）位置，
        int left = 0;
        int top = 0;
        int right = getWidth();
        int bottom = getHeight();
        int alpha = 0;
        handleDrawable.setBounds(left, top, right, bottom);
        handleDrawable.setAlpha(alpha);
        handleDrawable.draw(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        if (editor.isSelectModeActive())
        {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the measure specs and uses the handle size directly.
        setMeasuredDimension(Math.round(handleWidth), Math.round(handleHeight));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        String tag = "onShowPress " + e.getAction();
        // Re-enables the detector's long press that cancelLongPress may have turned off.
        gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        String tag = "onSingleTapUp " + e.getAction();
        return false;
    }

    /**
     * Returns true for every event so the view receives the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        final float rawX = ev.getRawX();
        final float rawY = ev.getRawY();

        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The handle later sits at raw position minus these offsets: with offsetX 120 and rawX
            // 500, touchOffsetX is 380, and a move to 530 puts the handle at 150.
            touchOffsetX = rawX - offsetX;
            touchOffsetY = rawY - offsetY;

            final int[] location = this.location;
            editor.getLocationInWindow(location);
            lastWindowX = location[0];
            lastWindowY = location[1];

            longPressed = false;
            touchReleased = false;
            if (touchDispatched)
            {
                // 如果本次TouchEvent事件是被传递到View
                insertSelect = true;
            }
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());

            // These equal the handle's current offsets, so the anchor offset is the handle
            // position minus the cursor point: offsetX 120 and line.x 140 give anchorOffsetX -20.
            final float actualX = rawX - touchOffsetX;
            final float actualY = rawY - touchOffsetY;

            float cursorX, cursorY;
            LineInfo line = getCurrentLine();
            if (line != null)
            {
                cursorX = line.x;
                cursorY = line.bounds.height() / 2 + line.bounds.top;
            }
            else
            {
                cursorX = actualX;
                cursorY = actualY;
            }

            final float lockedX = actualX;
            final float lockedY = actualY;

            anchorOffsetX = lockedX - cursorX;
            anchorOffsetY = lockedY - cursorY;

            onHandleTouchDown();

            controller.onHandleDown();

            String tag = "ACTION_DOWN: mIsInsertSelect＝" + insertSelect;
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            insertSelect = false;

            // Dropping queued updates keeps a late message from changing the selection after the
            // finger lifts.
            updateHandler.removeMessages(0);
            controller.onHandleUp();
            controller.afterHandleUp();

            if (autoScroll != null)
            {
                autoScroll.cancel();
            }

            touchReleased = true;
            removeCallbacks(longPressRunnable);
            // A long press that completed during this touch hides the subclass's magnifier and
            // brings up the selection menu on release.
            if (longPressed)
            {
                onHandleHide();
                startHandleDrag();

                longPressed = false;
            }
            onHandleTouchUp();
            break;

        case MotionEvent.ACTION_MOVE:
            dragging = true;

            if (autoScroll != null)
            {
                // The old copy is recycled before being replaced, since auto-scroll ticks read the
                // raw Y of the stored copy.
                autoScroll.scrollEvent.recycle();
                autoScroll.scrollEvent = MotionEvent.obtain(ev);
            }
            // 启动自动滑屏任务，并根据当前位置确定是不是要执行自动滑屏行为
            if (rawY <= scrollTopEdge || rawY >= scrollBottomEdge)
            {
                // Created once from the first MOVE in an edge zone. Every later MOVE replaces the
                // stored copy whose raw Y the ticks read.
                if (autoScroll == null)
                {
                    autoScroll = new AutoScrollTask(MotionEvent.obtain(ev));
                }
                // resume clears a cancel from an earlier UP; each MOVE in an edge zone pushes the
                // next tick 500 ms later. Leaving the zone does not cancel the task: its ticks
                // then scroll by 0 until UP or CANCEL.
                autoScroll.resume();
                autoScroll.removeCallbacks(autoScroll);
                autoScroll.postAtTime(autoScroll, SystemClock.uptimeMillis() + 500);
            }

            // A null point, for example from a selection handle with no selection, leaves the
            // handle in place and queues no update.
            PointF docPoint = getTouchPoint(ev);
            if (docPoint != null)
            {
                setHandlePosition(Math.round(rawX - touchOffsetX),
                        Math.round(rawY - touchOffsetY));

                // 延迟发送位置更新消息
                Message msgPosUpdate = Message.obtain();
                // Messages use what 0 so that hide and UP can remove every pending update at once.
                msgPosUpdate.what = 0;
                Bundle posData = new Bundle();
                posData.putInt("PosX", Math.round(docPoint.x));
                posData.putInt("PosY", Math.round(docPoint.y));
                msgPosUpdate.setData(posData);
                updateHandler.sendMessageDelayed(msgPosUpdate, 100);
            }

            break;
        }

        return true;
    }

    /**
     * Applies a queued document point 100 ms after the MOVE that produced it. After a long press
     * the selection is updated and the subclass's move hook runs; otherwise insertSelect becomes
     * true only when the controller reports an update and the gesture came through
     * dispatchTouchEvent.
     */
    private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            final int docX = msg.getData().getInt("PosX");
            final int docY = msg.getData().getInt("PosY");

            if (longPressed)
            {
                String tag = "updateSelectionHandler: LongClick　mIsInsertSelect＝"
                        + insertSelect;
                controller.updateSelection(HandleView.this, docX, docY);
                onHandleMove(docX, docY);
            }
            else
            {
                if (controller.updateSelection(HandleView.this, docX, docY) && touchDispatched)
                {
                    insertSelect = true;
                }
                else
                {
                    insertSelect = false;
                }
                String tag = "updateSelectionHandler: noLongClick　mIsInsertSelect＝"
                        + insertSelect;
            }
        }
    };

    /**
     * The popup is shown at the editor's window position plus the stored offsets.
     */
    public final void show()
    {
        // 是否需要显示？如果没有被父view完整包含，但是其中心可见，则显示；反之，则不显示
        if (!isHandleVisible())
        {
            hide();
            return;
        }

        dragging = false;

        popupWindow.setContentView(this);

        final int[] location = this.location;
        editor.getLocationInWindow(location);
        int x = location[0] + offsetX;
        int y = location[1] + offsetY;
        popupWindow.showAtLocation(editor, Gravity.NO_GRAVITY, x, y);

        // The root view holds window layout parameters only once the popup is showing, so this
        // must follow showAtLocation.
        final WindowManager.LayoutParams p = (WindowManager.LayoutParams)
                popupWindow.getContentView().getRootView().getLayoutParams();

        // Turns the popup into a sub-panel window that allows split touch, so touches can be split
        // between it and other windows.
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        p.flags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

        final WindowManager windowManager = (WindowManager)editor.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(
                popupWindow.getContentView().getRootView(), p);
    }

    /**
     * Both sides become 12 times the line height in pixels: a line that converts to 5 px gives a
     * 60 by 60 handle.
     */
    public final void updateSizeFromLine(int offset, boolean ajustMainLine)
    {
        LineInfo line = editor.getLayoutManager().findLine(offset, ajustMainLine);
        if (line != null)
        {
            float newHandleHeight = UnitConverter.toPixels(line.bounds.height());
            handleHeight = 12 * newHandleHeight;
            handleWidth = newHandleHeight * 12;
            invalidate();
        }
    }

    /**
     * A Handler that posts itself as its own Runnable, ticking every 500 ms until cancelled.
     */
    private final class AutoScrollTask extends Handler implements Runnable
    {

        /**
         * True once the task has been cancelled; a cancelled task does not
         * scroll or post itself again.
         */
        private boolean cancelled = false;
        private MotionEvent scrollEvent;

        public AutoScrollTask(MotionEvent ev)
        {
            this.scrollEvent = ev;
        }

        final void resume()
        {
            cancelled = false;
        }

        final void cancel()
        {
            // A second cancel is a no-op.
            if (!cancelled)
            {
                removeCallbacks(this);
                cancelled = true;
            }
        }

        @Override
        public final void run()
        {

            if (cancelled)
            {
                return;
            }
            // Clears any queued copy before reposting, so only one tick stays pending.
            removeCallbacks(this);
            // 手指的位置离顶部或底部比较近，需要触发屏幕滑动
            if (scrollEvent != null)
            {
                final float y = scrollEvent.getRawY();
                float delta = 0;
                // The step grows with the distance past an edge, capped at maxAutoScrollStep, and
                // is negative above the top edge: with edges 400 and 1600 and a cap of 400, rawY
                // 250 scrolls by -150 and rawY 1990 by 390.
                if (y <= scrollTopEdge)
                {
                    delta = Math.abs(y - scrollTopEdge);
                    delta = Math.min(delta, maxAutoScrollStep) * -1;
                }
                else if (y >= scrollBottomEdge)
                {
                    delta = Math.abs(y - scrollBottomEdge);
                    delta = Math.min(delta, maxAutoScrollStep);
                }
                editor.getScrollView().smoothScrollBy(0, Math.round(delta));
            }

            postAtTime(this, SystemClock.uptimeMillis() + 500);
        }
    }

}
