/*
 * Tests of the PDF reader's chrome around ScrollReadingView. The first test toggles the bottom
 * toolbar with the more button and the MENU key, and scrolls to page 2 to get the "2/3" toast. It
 * then enters fullscreen, where the hint hides after 5 s and MENU does nothing, leaves it with
 * Back, and closes the reader, which saves page and scale under the file's key. The other two
 * measure screen positions to check that pages and the page toast start below the top bar, that
 * pages end above the bottom bar and the zoom panel's buttons, and that fullscreen gives the view
 * the whole content area. Each test first waits for the document to render or lay out, since
 * loading runs on other threads.
 */
package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.CoreFileTabsTest;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Page toast n/N, fullscreen with hint, toolbar toggle (more button, MENU), close with exit
 * animation and saved reading position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderToolbarTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * True when the window's FLAG_FULLSCREEN bit is set.
     */
    private static boolean fullscreenFlag(PDFReader reader) {
        return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void toolbarsFullscreenPageToastAndClose() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 200, 300, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        final int[] red = PdfTestFiles.COLORS[0];
        // Page 1's colour at the middle means the document is showing before the toolbars are
        // touched.
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(view).getPixel(view.getWidth() / 2, view.getHeight() / 2)
                == Color.rgb(red[0], red[1], red[2]));
        View more = reader.findViewById(R.id.ppt_bottombar_more);
        View bottom = reader.findViewById(R.id.pdf_menu_bar);
        View top = reader.findViewById(R.id.pdf_menu_main);
        View hint = reader.findViewById(R.id.hint_view);

        // Toolbar toggle: the more button, then the MENU key.
        more.performClick();
        // The bar starts shown, so the first click hides it and unselects the more button.
        assertEquals(View.GONE, bottom.getVisibility());
        assertFalse(more.isSelected());
        // A MENU key-up toggles the bar back.
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertTrue(more.isSelected());

        // Scrolling to page 2 shows "2/3".
        PdfReaderRun.drag(view, view.getWidth() / 2f, view.getHeight() - 5, 5, 10, 1000);
        // The first drag moves most of a screen; this extra 200 px pushes page 1 out above, so the
        // current page becomes 2 and the toast reads 2 of 3.
        PdfReaderRun.drag(view, view.getWidth() / 2f, 300, 100, 10, 1000);
        assertEquals(2, view.getCurrentPage());
        assertEquals("2/3", ShadowToast.getTextOfLatestToast());

        // Fullscreen hides both toolbars and flashes the hint for 5 s; the MENU key is swallowed.
        reader.findViewById(R.id.ppt_bottombar_fullscreen).performClick();
        assertTrue(reader.isFullscreen());
        assertTrue(fullscreenFlag(reader));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
        View exit = reader.findViewById(R.id.ppt_fullscreen_exiterase);
        // Idling runs layout, so the exit view has a size to compare.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.getWidth() > exit.getHeight()); // its words on one line, not a narrow column
        // 5100 ms is just past the hint's 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(View.GONE, hint.getVisibility());
        // MENU is reported as handled but leaves the bar hidden.
        assertTrue(reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertEquals(View.GONE, bottom.getVisibility());
        // Back leaves fullscreen before anything else.
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(reader.isFullscreen());
        assertFalse(fullscreenFlag(reader));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertFalse(reader.isFinishing());

        // Close: the position is saved under the file's key.
        reader.findViewById(R.id.ppt_bottombar_close).performClick();
        assertTrue(reader.isFinishing());
        // The key comes from the file's path, and the saved page is 2 with the view's current
        // scale, within 0.001.
        ScrollPosition saved = ScrollPosition.load(OfficeApp.getInstance().getReadPositionKey(f.getPath()));
        assertNotNull(saved);
        assertEquals(2, saved.pageNumber);
        assertEquals(view.getScale(), saved.scale, 0.001f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void firstPageStartsBelowTheTitleBarAndFullscreenGivesTheWholeScreen() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 2, 300, 600, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        // A non-null visible position means the view has laid out the pages.
        PdfReaderRun.waitFor(() -> view.getVisiblePosition() != null);
        int[] bar = new int[2], page = new int[2];
        View top = reader.findViewById(R.id.pdf_menu_main);
        top.getLocationOnScreen(bar);
        view.getLocationOnScreen(page);
        // Page 1's top (its title line) shows under the bar: the bar had covered it.
        assertTrue(page[1] + view.getVisiblePosition().offsetY >= bar[1] + top.getHeight());
        assertTrue(ShadowToast.getLatestToast().getYOffset() >= top.getHeight()); // the page toast under the bar too
        View full = reader.findViewById(R.id.ppt_bottombar_fullscreen);
        // A tap at the centre of the fullscreen button.
        CoreFileTabsTest.touch(full, full.getWidth() / 2f, full.getHeight() / 2f, full.getWidth() / 2f, full.getHeight() / 2f, 0, 0);
        assertTrue(reader.isFullscreen());
        view.getLocationOnScreen(page);
        // In fullscreen the view moves up to where the bar stood and takes the whole content
        // height.
        assertEquals(bar[1], page[1]);
        assertEquals(reader.findViewById(android.R.id.content).getHeight(), view.getHeight());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pagesStandBetweenTheToolbarsAndBetweenTheZoomPanelsParts() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 2, 300, 600, null);
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(f.getPath(), false)).get();
        final ScrollReadingView view = reader.scrollReadingView;
        PdfReaderRun.waitFor(() -> view.getVisiblePosition() != null);
        // The pages end above the bottom toolbar (it lay over the last page's foot).
        assertTrue(top(view) + view.getHeight() <= top(reader.findViewById(R.id.pdf_menu_bar)));
        View zoom = reader.findViewById(R.id.ppt_bottombar_zoom);
        CoreFileTabsTest.touch(zoom, zoom.getWidth() / 2f, zoom.getHeight() / 2f, zoom.getWidth() / 2f, zoom.getHeight() / 2f, 0, 0);
        // With the zoom panel open, page 1 starts below its title and the pages end above its buttons.
        View title = reader.findViewById(R.id.pdf_zoom_toggle);
        // Page 1's top sits at or below the zoom panel's title, and the view ends above the zoom
        // buttons.
        assertTrue(top(view) + view.getVisiblePosition().offsetY >= top(title) + title.getHeight());
        assertTrue(top(view) + view.getHeight() <= top(reader.findViewById(R.id.pdf_zoom)));
    }

    /**
     * The view's top edge in screen coordinates.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }
}
