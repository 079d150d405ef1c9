/*
 * Debounces saving of an UndoableShape. Gesture types 0 and 2 move or nudge the shape, and type 1
 * refreshes it and queues a main-thread message that calls save 250 ms later. Every gesture first
 * removes any queued message, so a save runs only once gestures pause.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class AutoSaver {
    private static final String TAG = null;

    /**
     * Stays null when the shape refuses auto-save, which turns scheduleSave and message removal
     * into no-ops.
     */
    private Handler handler = null;
    private GestureHost.GestureListener gestureListener = new GestureHost.GestureListener() {
        @Override
        public final void onGesture(int type, float dx, float dy, float dSize) {
            if (AutoSaver.this.handler != null) {
                AutoSaver.this.handler.removeMessages(0);
            }
            if (type == 0) {
                AutoSaver.this.shape.moveBy(dx, dy, dSize);
            } else if (type == 2) {
                AutoSaver.this.shape.nudgeBy(dx, dy, dSize);
            } else if (type == 1) {
                AutoSaver.this.shape.refresh();
                AutoSaver.this.scheduleSave();
            }
        }
    };
    private UndoableShape shape;

    public AutoSaver(UndoableShape shape) {
        this.shape = shape;
        if (this.shape.canAutoSave()) {
            handler = new SaveHandler();
        }
    }

    private void scheduleSave() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 250);
        }
    }

    protected final GestureHost.GestureListener getGestureListener() {
        return gestureListener;
    }

    protected final void save() {
        if (shape != null && shape.canAutoSave() && shape.canSave()) {
            shape.commit();
            // The commit may leave more to save; while canSave stays true another save is queued,
            // repeating every 250 ms.
            if (shape.canSave()) {
                scheduleSave();
            }
        }
    }

    final class SaveHandler extends Handler {
        SaveHandler() {
            // Bound to the main looper, so save runs on the UI thread whichever thread built the
            // AutoSaver.
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    AutoSaver.this.save();
                    break;
            }
        }
    }
}
