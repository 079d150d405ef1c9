/*
 * Receives the superclass's gesture and key callbacks and passes each one to a list of listeners,
 * called in the order they were added. Double tap, double tap event, long press and confirmed
 * single tap stop at the first listener that returns true. Down, key, scroll and single tap up
 * call every listener and return true if any of them did. Flings are never consumed, and
 * show-press listeners receive nothing.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class EventInteractive extends AbsScrollView {

    /**
     * The listener contracts below return true to mark the event consumed; whether that stops
     * dispatch depends on which callback delivers it.
     */
    public interface SingleTapUpListener {
        public boolean onSingleTapUp(MotionEvent event);
    }

    public interface ScrollListener {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    public interface LongPressListener {
        public boolean onLongPressConsumed(MotionEvent event);
    }

    public interface DownListener {
        public boolean onDown(MotionEvent event);
    }

    public interface SingleTapConfirmedListener {
        public boolean onSingleTapConfirmed(MotionEvent event);
    }

    public interface DoubleTapEventListener {
        public boolean onDoubleTapEvent(MotionEvent event);
    }

    public interface DoubleTapListener {
        public boolean onDoubleTap(MotionEvent event);
    }

    public interface KeyListener {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Each list keeps listeners in insertion order and allows duplicates, so a listener added
     * twice is called twice per event; an empty list makes the matching callback return false.
     */
    private ArrayList<KeyListener> keyListeners = new ArrayList<KeyListener>();

    private ArrayList<DoubleTapListener> doubleTapListeners = new ArrayList<DoubleTapListener>();

    private ArrayList<DoubleTapEventListener> doubleTapEventListeners = new ArrayList<DoubleTapEventListener>();

    private ArrayList<SingleTapConfirmedListener> singleTapConfirmedListeners = new ArrayList<SingleTapConfirmedListener>();

    private ArrayList<DownListener> downListeners = new ArrayList<DownListener>();

    private ArrayList<LongPressListener> longPressListeners = new ArrayList<LongPressListener>();

    private ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

    private ArrayList<EventInteractive$IGridViewOnShowPressListener> showPressListeners = new ArrayList<EventInteractive$IGridViewOnShowPressListener>();

    private ArrayList<SingleTapUpListener> singleTapUpListeners = new ArrayList<SingleTapUpListener>();

    public EventInteractive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds without a null check; a null entry would throw a NullPointerException the next time
     * that gesture is dispatched.
     */
    public final void addSingleTapUpListener(SingleTapUpListener listener) {
        singleTapUpListeners.add(listener);
    }

    public final void addDoubleTapListener(DoubleTapListener listener) {
        doubleTapListeners.add(listener);
    }

    public final void addSingleTapConfirmedListener(SingleTapConfirmedListener listener) {
        singleTapConfirmedListeners.add(listener);
    }

    public final void addLongPressListener(LongPressListener listener) {
        longPressListeners.add(listener);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // First-consumer dispatch: with listeners A returning false, B returning true and C, A and
        // B run, C is skipped and true is returned.
        boolean consumed = false;
        Iterator<DoubleTapListener> iter = this.doubleTapListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onDoubleTap(event);
            // consumed starts false and can only grow, so this exits right after the first
            // listener that returns true.
            if (consumed) {
                break;
            }
        }

        return consumed;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // Same first-consumer rule as onDoubleTap.
        boolean consumed = false;
        Iterator<DoubleTapEventListener> iter = this.doubleTapEventListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onDoubleTapEvent(event);
            if (consumed) {
                break;
            }
        }

        return consumed;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Every listener runs even after one consumes: with A returning true and B false, both run
        // and the result is true.
        boolean consumed = false;
        Iterator<DownListener> iter = this.downListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onDown(event);
        }

        return consumed;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Always reports a fling as not consumed.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Key events go to every listener; the OR of their results is returned, which is false
        // when none are registered.
        boolean consumed = false;
        Iterator<KeyListener> iter = this.keyListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onKeyDown(keyCode, msg);
        }

        return consumed;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Stops at the first listener that consumes, but the result is dropped because this
        // callback returns void.
        boolean consumed = false;
        Iterator<LongPressListener> iter = this.longPressListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onLongPressConsumed(event);
            if (consumed) {
                break;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll deltas are passed unchanged to every listener, with no early exit.
        boolean consumed = false;
        Iterator<ScrollListener> iter = this.scrollListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onScroll(e1, e2, distanceX, distanceY);
        }

        return consumed;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // show-press listeners are walked but not notified
        Iterator<EventInteractive$IGridViewOnShowPressListener> iter = this.showPressListeners.iterator();
        while (iter.hasNext()) {
            iter.next();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // First-consumer dispatch, as in onDoubleTap.
        boolean consumed = false;
        Iterator<SingleTapConfirmedListener> iter = this.singleTapConfirmedListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onSingleTapConfirmed(event);
            if (consumed) {
                break;
            }
        }

        return consumed;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // All listeners see the tap; the result is true if at least one consumed it.
        boolean consumed = false;
        Iterator<SingleTapUpListener> iter = this.singleTapUpListeners.iterator();
        while (iter.hasNext()) {
            consumed |= iter.next().onSingleTapUp(event);
        }

        return consumed;
    }

}
