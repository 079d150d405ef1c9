package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Continuous scroll and fling; pages load lazily, first whole then as sharp tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderScrollTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int colour(int page) {
        int[] c = PdfTestFiles.COLORS[(page - 1) % 3];
        return Color.rgb(c[0], c[1], c[2]);
    }

    @Test
    public void dragThenFlingScrollsDownThroughThePages() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "long.pdf", 8, 200, 300, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        final int cx = view.getWidth() / 2;
        final int cy = view.getHeight() / 2;
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(cx, cy) == colour(1));

        // A slow drag of most of the screen brings page 2, loaded on the way, to the middle.
        PdfReaderRun.drag(view, cx, view.getHeight() - 10, 10, 20, 2000);
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(cx, cy) == colour(2));
        // The current page is the first one still in view.
        assertEquals(1, view.getCurrentPage());
        PdfReaderRun.drag(view, cx, 300, 100, 10, 1000); // page 1 out above (the pages end above the toolbar)
        assertEquals(2, view.getCurrentPage());

        // A quick swipe flings further on.
        PdfReaderRun.drag(view, cx, view.getHeight() - 10, view.getHeight() - 160, 3, 30);
        PdfReaderRun.waitFor(() -> {
            // Each frame drawn moves the fling on.
            PdfReaderRun.frame(reader);
            return view.getCurrentPage() > 3;
        });
        final int page = view.getCurrentPage();
        PdfReaderRun.waitFor(() -> {
            int c = PdfReaderRun.snapshot(view).getPixel(cx, cy);
            return c == colour(page) || c == colour(page + 1);
        });
        assertTrue(page <= 8);
    }
}
