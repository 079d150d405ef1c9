package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.norvavio.moffice.OfficeApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    /** Draws a view as the screen shows it. */
    public static Bitmap snapshot(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }
}
