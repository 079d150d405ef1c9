/*
 * Two checks of the PDF reader's support classes. ScrollPosition.load gives null both for a key
 * never saved and for stored strings that don't parse, written straight into the pdf_read_position
 * preferences. PageLoader is handed a generated three-page document, memory-mapped read-only, and
 * asked for a page before start(); it then delivers that page and the one after it.
 */
package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteBufferSource;
import unnamed.PdfDocument;

/** The saved reading position, and the page loader's window of pages. */
@RunWith(RobolectricTestRunner.class)
public class PdfPositionAndLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void positionNeverSavedOrUnreadableIsNone() {
        assertNull(ScrollPosition.load("never-saved"));
        // "damaged" has a field that is not a number and "short" has only two fields, and each
        // must load as null.
        OfficeApp.getInstance().getSharedPreferences("pdf_read_position", Context.MODE_PRIVATE)
                .edit().putString("damaged", "3,x,0,0").putString("short", "3,1.5").commit();
        assertNull(ScrollPosition.load("damaged"));
        assertNull(ScrollPosition.load("short"));
    }

    @Test
    public void loaderAskedBeforeItRunsDeliversThePageAndItsNextOnly() throws Exception {
        // PDFBox needs its resources initialised before any document is parsed.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 200, 300, null);
        FileChannel ch = new RandomAccessFile(f, "r").getChannel();
        PdfDocument doc = new PdfDocument(ByteBufferSource.wrap(ch.map(FileChannel.MapMode.READ_ONLY, 0, ch.size())), null, null);

        final List<Integer> delivered = new ArrayList<>();
        PageLoader loader = new PageLoader();
        loader.setDocument(doc);
        // The listener records page indexes in the order they are delivered.
        loader.setListener(tile -> delivered.add(tile.pageIndex));
        // Asked before its thread has a handler: the request waits for it.
        loader.requestPage(1);
        loader.start();
        PdfReaderRun.waitFor(() -> delivered.size() >= 2);
        // After two deliveries the test waits 200 ms more and pumps the looper once again, so that
        // a late third page would still show up in the count.
        Thread.sleep(200);
        PdfReaderRun.waitFor(() -> true);
        // Page 1 and the page after it; the page before page 1 is dropped.
        assertEquals(2, delivered.size());
        assertEquals(Integer.valueOf(1), delivered.get(0));
        assertEquals(Integer.valueOf(2), delivered.get(1));
    }
}
