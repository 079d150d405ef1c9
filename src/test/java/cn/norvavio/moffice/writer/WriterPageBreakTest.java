package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import unnamed.DocumentModel;
import unnamed.LayoutLine;
import unnamed.PropertySet;
import unnamed.TextLayoutManager;

/** A page break (form feed) in a .doc starts a new page of the writer's layout (PageBreakFinder). */
@RunWith(RobolectricTestRunner.class)
public class WriterPageBreakTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Writer open(File f) {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    private static int pageOf(TextLayoutManager lm, int cp) {
        for (LayoutLine l : lm.getLines()) {
            if (cp >= l.start && cp < l.end) {
                return l.page;
            }
        }
        return -1;
    }

    @Test
    public void pageBreakInDocStartsANewPage() throws Exception {
        File f = tmp.newFile("memo.txt");
        Files.write(f.toPath(), "First\nSecond".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        w.getTextEditor().getDocument().getModel().insert(5, "\f");
        File out = new File(tmp.getRoot(), "breaks.doc");
        assertTrue(w.saveAs(out.getPath(), "doc"));

        Writer back = open(out);
        String text = back.getTextEditor().getDocument().getModel().getText();
        assertTrue(text, text.indexOf('\f') >= 0);
        // HWPF ends a paragraph at the form feed: no extra paragraph mark comes back after it
        assertEquals("First\f\rSecond\r", text);
        TextLayoutManager lm = back.getTextEditor().getLayoutManager();
        assertEquals(2, lm.getPageCount());
        assertEquals(0, pageOf(lm, text.indexOf("First")));
        assertEquals(1, pageOf(lm, text.indexOf("Second")));
    }

    /** A form feed in a .txt is kept; saved as .docx it is a page break, which reopens as one. */
    @Test
    public void formFeedOfTxtIsAPageBreakInDocx() throws Exception {
        File f = tmp.newFile("feed.txt");
        Files.write(f.toPath(), "First\fSecond".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        assertEquals(2, w.getTextEditor().getLayoutManager().getPageCount());
        File out = new File(tmp.getRoot(), "feed.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));

        Writer back = open(out);
        assertEquals("First\fSecond\r", back.getTextEditor().getDocument().getModel().getText());
        assertEquals(2, back.getTextEditor().getLayoutManager().getPageCount());
    }

    /** A hidden form feed (run property 18) is no page break. */
    @Test
    public void hiddenFormFeedBreaksNoPage() throws Exception {
        File f = tmp.newFile("hidden.txt");
        Files.write(f.toPath(), "First\nSecond".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        DocumentModel m = w.getTextEditor().getDocument().getModel();
        m.insert(5, "\f");
        TextLayoutManager lm = w.getTextEditor().getLayoutManager();
        lm.reflow();
        assertEquals(2, lm.getPageCount());
        m.getCharRuns().setProperties(5, 6, PropertySet.single(18, Boolean.TRUE));
        lm.reflow();
        assertEquals(1, lm.getPageCount());
    }
}
