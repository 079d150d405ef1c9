/*
 * Checks the PDF engine against files that PdfTestFiles writes to disk, each opened through a
 * read-only memory map wrapped as a ByteBufferSource. It covers password handling, rejection of
 * data that is not a PDF, 1-based page numbering with a rotated page reporting swapped bounds, and
 * rendering at a scale factor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import cn.norvavio.moffice.pdf.PdfTestFiles;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/** The PDF engine over pdfbox-android: passwords, 1-based pages, sizes, rendering. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // pdfbox-android loads its resources from an application context before it parses any
        // document, so this runs before every test.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
    }

    private static ByteBufferSource source(File f) throws IOException {
        // The whole file is mapped read-only, from offset 0 to the channel's size, and the engine
        // reads that buffer.
        FileChannel channel = new RandomAccessFile(f, "r").getChannel();
        return ByteBufferSource.wrap(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
    }

    @Test
    public void protectedFileNeedsItsPassword() throws Exception {
        File f = PdfTestFiles.make(tmp.getRoot(), "locked.pdf", 2, 200, 300, "secret");
        try {
            // A missing password and a wrong one both end in PasswordRequiredException; only the
            // right one opens the two-page file.
            new PdfDocument(source(f), null, null);
            fail("opened without password");
        } catch (PasswordRequiredException expected) {
        }
        try {
            new PdfDocument(source(f), new PdfPassword("wrong"), null);
            fail("opened with a wrong password");
        } catch (PasswordRequiredException expected) {
        }
        assertEquals(2, new PdfDocument(source(f), new PdfPassword("secret"), null).getPageCount());
    }

    @Test(expected = IOException.class)
    public void fileThatIsNoPdfFailsToOpen() throws Exception {
        File f = tmp.newFile("notes.pdf");
        FileOutputStream out = new FileOutputStream(f);
        out.write("just some text, no PDF".getBytes("UTF-8"));
        out.close();
        // Plain text with no PDF structure makes the constructor throw the IOException that the
        // annotation expects.
        new PdfDocument(source(f), null, null);
    }

    @Test
    public void pagesCountFromOneAndTurnedPagesSwapTheirSides() throws Exception {
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 200, 300, null);
        PDDocument d = PDDocument.load(f);
        // pdfbox counts pages from 0, so index 2 is the engine's page 3; after a 90-degree turn
        // its 200 by 300 page has bounds 300 wide and 200 high.
        d.getPage(2).setRotation(90);
        d.save(f);
        d.close();

        PdfDocument doc = new PdfDocument(source(f), null, null);
        assertEquals(3, doc.getPageCount());
        PdfPage first = doc.getCachedPage(1, true);
        assertEquals(200f, first.getWidth(), 0.01f);
        assertEquals(300f, first.getHeight(), 0.01f);
        // A second lookup of page 1 returns the object that the first call cached.
        assertSame(first, doc.getCachedPage(1, false));
        RectF turned = doc.getPageBounds(3);
        assertEquals(300f, turned.width(), 0.01f);
        assertEquals(200f, turned.height(), 0.01f);
        try {
            // Page numbers run from 1 to getPageCount, so page 4 of a three-page file throws
            // IOException.
            doc.getPageBounds(4);
            fail("page 4 of 3");
        } catch (IOException expected) {
        }
    }

    @Test
    public void pageRendersAtItsScale() throws Exception {
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 3, 200, 300, null);
        // At scale 2 the 200 by 300 page becomes a 400 by 600 bitmap.
        Bitmap b = new PdfDocument(source(f), null, null).getCachedPage(2, true).render(2f);
        assertEquals(400, b.getWidth());
        assertEquals(600, b.getHeight());
        // margin white, block in page 2's colour
        assertEquals(Color.WHITE, b.getPixel(10, 10) | 0xff000000);
        // OR-ing in a full alpha byte compares colours only; COLORS is indexed from 0, so entry 1
        // is page 2's colour, expected at pixel (200, 500).
        int[] c = PdfTestFiles.COLORS[1];
        assertEquals(Color.rgb(c[0], c[1], c[2]), b.getPixel(200, 500) | 0xff000000);
    }
}
