package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ScaleControl;
import cn.norvavio.moffice.documentmanager.CoreFileTabsTest;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** Pinch zoom and the zoom panel (seek bar, +/-, fit page, fit content, back). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderZoomTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zoomPanelAndPinchScaleThePages() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 200, 300, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        final int[] red = PdfTestFiles.COLORS[0];
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(view.getWidth() / 2, view.getHeight() / 2)
                == Color.rgb(red[0], red[1], red[2]));
        // The view opens at the page's width.
        assertTrue(view.isFitContent());
        assertFalse(view.isFitPage());

        reader.findViewById(R.id.ppt_bottombar_zoom).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // laid out: the pages take the title bar's place
        View panel = reader.findViewById(R.id.pdf_zoom);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.pdf_menu_main).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.pdf_menu_bar).getVisibility());
        SeekBar seek = reader.findViewById(R.id.writer_zoom_seek);

        reader.findViewById(R.id.writer_zoom_btn_fitpage).performClick();
        assertTrue(view.isFitPage());
        assertEquals(0, seek.getProgress());
        float min = view.getScale();

        reader.findViewById(R.id.writer_icon_zoom_increase_btn).performClick();
        assertEquals(20, seek.getProgress());
        float max = min * 3;
        assertEquals(ScaleControl.toScale(20, min, max), view.getScale(), 0.001f);
        reader.findViewById(R.id.writer_icon_zoom_decrease_btn).performClick();
        assertEquals(min, view.getScale(), 0.001f);

        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 100, true);
        assertEquals(max, view.getScale(), 0.001f);

        reader.findViewById(R.id.writer_zoom_btn_fitcontent).performClick();
        assertTrue(view.isFitContent());
        float fitWidth = view.getScale();
        assertEquals(ScaleControl.toProgress(fitWidth, min, max), seek.getProgress());

        // Spreading two fingers zooms in by their distance's ratio, and the seek bar follows.
        PdfReaderRun.pinch(view, view.getWidth() / 2f, view.getHeight() / 2f, 100, 150, 5);
        assertEquals(fitWidth * 1.5f, view.getScale(), 0.01f);
        assertEquals(ScaleControl.toProgress(view.getScale(), min, max), seek.getProgress());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seek.getWidth() > panel.getWidth() / 2); // the bar has room to be dragged
        // back has room for a finger under its picture (the 16 px art left it 37 dp high)
        View back = reader.findViewById(R.id.writer_zoom_btn_cancel);
        assertTrue(back.getHeight() >= 48 * reader.getResources().getDisplayMetrics().density);
        reader.findViewById(R.id.writer_zoom_btn_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pdf_menu_main).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pdf_menu_bar).getVisibility());

        // With the panel closed, a double tap switches between the whole page and its width;
        // the seek bar follows, so "-" then zooms out.
        doubleTap(view);
        assertTrue(view.isFitPage());
        assertEquals(0, seek.getProgress());
        min = view.getScale(); // the whole page under the title bar
        max = min * 3;
        doubleTap(view);
        assertTrue(view.isFitContent());
        assertEquals(ScaleControl.toProgress(fitWidth, min, max), seek.getProgress());
        reader.findViewById(R.id.ppt_bottombar_zoom).performClick();
        reader.findViewById(R.id.writer_icon_zoom_decrease_btn).performClick();
        assertTrue(view.getScale() < fitWidth);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void liftingThePinchsFirstFingerLeavesThePageWhereThePinchPutIt() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 300, 600, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        final int[] red = PdfTestFiles.COLORS[0];
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(360, 640) == Color.rgb(red[0], red[1], red[2]));
        float top = view.getVisiblePosition().offsetY;
        // Through the window: the upper finger lifts first, the lower one stays where it is.
        PdfReaderRun.pinch(reader.getWindow().getDecorView(), 360, 640, 200, 300, 5, true);
        assertEquals(1.5f * 2.4f, view.getScale(), 0.01f);
        // The point between the fingers stayed put (the page had jumped by the fingers' distance).
        float y = 640 - view.getTop(); // the pinch's middle on the pages, under the title bar
        assertEquals((top - y) * 1.5f + y, view.getVisiblePosition().offsetY, 1f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pinchingKeepsPagesOfOtherWidthsCentred() throws Exception {
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(wideSecondPage().getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        final int[] red = PdfTestFiles.COLORS[0];
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(360, 640) == Color.rgb(red[0], red[1], red[2]));
        View window = reader.getWindow().getDecorView();
        // Page 2 comes into view under page 1, then two fingers zoom out to half about the middle.
        PdfReaderRun.drag(window, 360, 1100, 500, 10, 1000);
        PdfReaderRun.pinch(window, 360, 640, 400, 200, 5);
        assertEquals(1.2f, view.getScale(), 0.01f);
        // Page 1 (360 px wide now) stays centred over page 2 (720 px): it had been pushed to the right edge.
        assertEquals(1, view.getVisiblePosition().pageNumber);
        assertEquals(180, view.getVisiblePosition().offsetX, 1f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fitWidthServesTheWiderPageScrolledTo() throws Exception {
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(wideSecondPage().getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        final int[] red = PdfTestFiles.COLORS[0];
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(360, 640) == Color.rgb(red[0], red[1], red[2]));
        PdfReaderRun.drag(reader.getWindow().getDecorView(), 360, 1150, 50, 10, 1000);
        assertEquals(2, view.getCurrentPage());
        assertFalse(view.isFitContent());
        for (int id : new int[] { R.id.ppt_bottombar_more, R.id.ppt_bottombar_zoom, R.id.writer_zoom_btn_fitcontent }) {
            View b = reader.findViewById(id);
            assertTrue(b.isEnabled()); // Fit width had stayed off from page 1, which fitted
            CoreFileTabsTest.touch(b, b.getWidth() / 2f, b.getHeight() / 2f, b.getWidth() / 2f, b.getHeight() / 2f, 0, 0);
        }
        assertTrue(view.isFitContent());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPageFittedInTheZoomPanelStaysWholeAfterBack() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 2, 300, 800, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        PdfReaderRun.waitFor(() -> view.getVisiblePosition() != null);
        for (int id : new int[] { R.id.ppt_bottombar_zoom, R.id.writer_zoom_btn_fitpage, R.id.writer_zoom_btn_cancel }) {
            View b = reader.findViewById(id);
            CoreFileTabsTest.touch(b, b.getWidth() / 2f, b.getHeight() / 2f, b.getWidth() / 2f, b.getHeight() / 2f, 0, 0);
            if (id == R.id.writer_zoom_btn_fitpage) {
                assertTrue(800 * view.getScale() <= view.getHeight() + 0.5f); // whole in the panel
            }
        }
        // After Back the page is fitted again to the taller view (it kept the panel's scale, or
        // the whole screen's, its foot off the screen).
        assertTrue(view.isFitPage());
        assertTrue(800 * view.getScale() <= view.getHeight() + 0.5f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void turningThePhoneAtFitPageKeepsTheLineAtTheTop() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 595, 842, null); // A4: fit page is fit width here
        org.robolectric.android.controller.ActivityController<PDFReader> c =
                PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false));
        final ScrollReadingView view = c.get().scrollReadingView;
        PdfReaderRun.waitFor(() -> view.getVisiblePosition() != null);
        PdfReaderRun.drag(c.get().getWindow().getDecorView(), 360, 1100, 100, 10, 1000);
        assertTrue(view.isFitPage());
        float top = -view.getVisiblePosition().offsetY / view.getScale(); // page 1's line at the top
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // Landscape, at the page's width: the same line at the top (it had moved 164 units down the view).
        assertEquals(1, view.getVisiblePosition().pageNumber);
        assertEquals(top, -view.getVisiblePosition().offsetY / view.getScale(), 1f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTillReceiptOpensAtTheScreensWidth() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        // 80 mm wide, half a metre long: the whole page's scale times 3 is narrower than the screen
        File f = PdfTestFiles.make(tmp.getRoot(), "receipt.pdf", 1, 226, 1400, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        PdfReaderRun.waitFor(() -> view.getVisiblePosition() != null);
        // It had stopped at the largest zoom, 527 px of 720, and Fit width did nothing.
        assertTrue(view.isFitContent());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDoubleTapZoomsWithoutShowingThePageNumber() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 300, 600, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        PdfReaderRun.waitFor(() -> view.getVisiblePosition() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        doubleTap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(view.isFitPage());
        // The page number ("1/3") shows on a single tap only: the double tap's first tap had shown it.
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    /** Five 300 x 450 pages, the second twice as wide (a landscape page among portrait ones). */
    private File wideSecondPage() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 5, 300, 450, null);
        com.tom_roush.pdfbox.pdmodel.PDDocument doc = com.tom_roush.pdfbox.pdmodel.PDDocument.load(f);
        doc.getPage(1).setMediaBox(new com.tom_roush.pdfbox.pdmodel.common.PDRectangle(600, 400));
        doc.save(f);
        doc.close();
        return f;
    }

    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }
}
