package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the PDF reader the way the document manager does, and waits for its threads (not a test). */
public final class PdfReaderRun {
    /** The intent the document manager builds for a file; anim: opened from the gallery. */
    public static Intent openIntent(String path, boolean anim) {
        return OfficeApp.getInstance().createOpenIntent(null, path, null, anim, null, false, true);
    }

    public static ActivityController<PDFReader> start(Intent intent) {
        return Robolectric.buildActivity(PDFReader.class, intent).setup();
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition holds (the
     * loader and the renderers work on their own threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Drags one finger over the view from (x, y0) to (x, y1) in steps moves taking millis; the
     * gesture detector sees a fling when the drag is fast.
     */
    public static void drag(View view, float x, float y0, float y1, int steps, long millis) {
        long t0 = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / steps));
            float y = y0 + (y1 - y0) * i / steps;
            view.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** Two fingers on a vertical line through (x, y), their distance going from d0 to d1. */
    public static void pinch(View view, float x, float y, float d0, float d1, int steps) {
        pinch(view, x, y, d0, d1, steps, false);
    }

    /**
     * The pinch; when firstUp, the upper (first) finger lifts first and the other one moves once
     * where it stands before it lifts.
     */
    public static void pinch(View view, float x, float y, float d0, float d1, int steps, boolean firstUp) {
        long t0 = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t0, MotionEvent.ACTION_DOWN, x, y, d0, 0, 1));
        view.dispatchTouchEvent(fingers(t0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d0, 0, 2));
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.dispatchTouchEvent(fingers(t0, MotionEvent.ACTION_MOVE, x, y, d0 + (d1 - d0) * i / steps, 0, 2));
        }
        int up = firstUp ? 0 : 1;
        view.dispatchTouchEvent(fingers(t0, MotionEvent.ACTION_POINTER_UP | (up << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d1, 0, 2));
        if (firstUp) {
            view.dispatchTouchEvent(fingers(t0, MotionEvent.ACTION_MOVE, x, y, d1, 1, 2));
        }
        view.dispatchTouchEvent(fingers(t0, MotionEvent.ACTION_UP, x, y, d1, 1 - up, 2 - up));
    }

    /** The fingers with ids from to to - 1: finger 0 stands d / 2 over (x, y), finger 1 d / 2 under it. */
    private static MotionEvent fingers(long t0, int action, float x, float y, float d, int from, int to) {
        int n = to - from;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = from + i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = from + i == 0 ? y - d / 2 : y + d / 2;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Draws a frame of the activity's window as its ViewRootImpl would on a device, which under
     * Robolectric has no surface to draw on: the frame time is now, so view animations and
     * scrollers move on.
     */
    public static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        snapshot(root);
    }

    /** Draws a view as the screen shows it. */
    public static Bitmap snapshot(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }
}
