/*
 * Tests of opening a PDF that PdfTestFiles builds with a user password. The reader is started with
 * the document manager's open intent, and then a prompt dialog shows. A wrong answer brings a new
 * dialog with the wrong-password message, and the right answer renders page 1 in its first colour.
 * Taps made while the unlocked document loads must not stop its page from showing. Cancel finishes
 * the reader and leaves a thumbnail that shows none of the page's colours. The document's loading
 * and rendering run on other threads, so every check waits through PdfReaderRun.waitFor, which
 * pumps the main looper until a condition holds or 30 s pass.
 */
package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Password prompt, wrong-password retry, cancel saves the thumbnail and closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderPasswordTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Rebuilt in a fresh temporary folder before each test.
     */
    private File locked;

    @Before
    public void setUp() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        locked = PdfTestFiles.make(tmp.getRoot(), "locked.pdf", 2, 200, 300, "secret");
    }

    /**
     * Waits for a dialog that is showing and is not previous, so a retry isn't mistaken for the
     * prompt already answered; with null, any showing dialog is accepted.
     */
    private static AlertDialog waitForPrompt(final AlertDialog previous) throws Exception {
        PdfReaderRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog prompt, String password) {
        ((EditText) shadowOf(prompt).getView()).setText(password);
        // The positive button submits the typed password.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void wrongPasswordAsksAgainAndTheRightOneOpens() throws Exception {
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(locked.getPath(), false)).get();
        AlertDialog prompt = waitForPrompt(null);
        assertEquals(reader.getString(R.string.pdf_password_prompt), shadowOf(prompt).getMessage().toString());

        answer(prompt, "guess");
        AlertDialog retry = waitForPrompt(prompt);
        // The retry is a new dialog, not the first one shown again.
        assertNotSame(prompt, retry);
        assertEquals(reader.getString(R.string.pdf_password_wrong), shadowOf(retry).getMessage().toString());

        answer(retry, "secret");
        // COLORS[0] is page 1's colour, so a red centre pixel means page 1 has been drawn.
        final int[] red = PdfTestFiles.COLORS[0];
        // The width check comes first because Bitmap.createBitmap throws for a zero width, which
        // the view has before layout.
        PdfReaderRun.waitFor(() -> reader.scrollReadingView.getWidth() > 0
                && PdfReaderRun.snapshot(reader.scrollReadingView).getPixel(reader.scrollReadingView.getWidth() / 2,
                        reader.scrollReadingView.getHeight() / 2) == Color.rgb(red[0], red[1], red[2]));
        assertEquals(2, reader.scrollReadingView.getPageCount());
        assertFalse(reader.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDoubleTapWhileTheUnlockedDocumentLoadsLeavesItsPageToShow() throws Exception {
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(locked.getPath(), false)).get();
        answer(waitForPrompt(null), "secret");
        // Two taps on the empty reader through its window before the document reaches it.
        View window = reader.getWindow().getDecorView();
        // Two taps 100 ms apart, each 30 ms from down to up, at (360, 640): on a 360 by 640 dp
        // screen at xhdpi, twice as many pixels each way, that is the middle of the screen.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 360, 640, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 30, MotionEvent.ACTION_UP, 360, 640, 0));
        }
        // The page shows at the width of the screen (the taps had made the scale infinite, the pages blank).
        final int[] red = PdfTestFiles.COLORS[0];
        // The taps must leave page 1 showing at the middle of the screen.
        PdfReaderRun.waitFor(() -> PdfReaderRun.snapshot(reader.scrollReadingView).getPixel(360, 640)
                == Color.rgb(red[0], red[1], red[2]));
        assertTrue(reader.scrollReadingView.isFitContent());
    }

    @Test
    public void cancelSavesTheLockedThumbnailAndCloses() throws Exception {
        final PDFReader reader = PdfReaderRun.start(PdfReaderRun.openIntent(locked.getPath(), false)).get();
        AlertDialog prompt = waitForPrompt(null);
        // The negative button cancels the prompt.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PdfReaderRun.waitFor(reader::isFinishing);

        OfficeApp app = OfficeApp.getInstance();
        assertTrue(app.hasThumbnail(locked.getPath()));
        Bitmap thumb = BitmapFactory.decodeFile(app.getThumbnailPath(locked.getPath()));
        // The thumbnail is saved at the app's thumbnail width.
        assertEquals(app.getThumbnailWidth(), thumb.getWidth());
        // The protected page's colours stay out of the thumbnail: a blank page with a padlock.
        assertEquals(Color.WHITE, thumb.getPixel(2, 2));
        assertEquals(Color.GRAY, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
    }
}
