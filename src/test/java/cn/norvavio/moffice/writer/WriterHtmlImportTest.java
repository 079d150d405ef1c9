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
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import cn.norvavio.moffice.OfficeApp;

/** A page saved by an Office program opens through the first commit's DocumentReader. */
@RunWith(RobolectricTestRunner.class)
public class WriterHtmlImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void officePageKeepsWhatItsConditionalCommentsShowAReader() throws Exception {
        File f = tmp.newFile("office.html");
        Files.write(f.toPath(), ("<html><head><!--[if gte mso 9]><xml><w:WordDocument>Print</w:WordDocument></xml><![endif]-->"
                + "</head><body><h2>Report</h2><p><!--[if gte vml 1]><v:shape><v:imagedata src=\"a.png\"/></v:shape><![endif]-->"
                + "<![if !vml]><span>No VML</span><![endif]>Picture</p><!--[if !mso]><p>For browsers</p><![endif]-->"
                + "<ul><li>One</li><li>Two</li></ul></body></html>").getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        unnamed.DocumentModel m = w.getTextEditor().getDocument().getModel();
        assertEquals("Report\rPicture\rFor browsers\rOne\rTwo\r", m.getText());
        assertEquals(20, m.getParagraphs().get(0).fontSize, 0.01);
        assertEquals("\u2022", m.getParagraphs().get(4).bullet);
    }

    @Test
    public void inlineBoldOfAPageStaysBoldSavedAndCopied() throws Exception {
        File f = tmp.newFile("bold.html");
        Files.write(f.toPath(), ("<html><body><h1>Title</h1><p>plain <b>bold</b> text</p>"
                + "<p>very <strong>strong</strong> words</p></body></html>").getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        unnamed.DocumentModel m = w.getTextEditor().getDocument().getModel();
        assertEquals("Title\rplain bold text\rvery strong words\r", m.getText());
        // Copy as HTML of the body
        w.executeCommand(new unnamed.IdCommand(android.R.id.selectAll));
        w.executeCommand(new unnamed.IdCommand(android.R.id.copy));
        String html = ((android.content.ClipboardManager) w.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getHtmlText();
        assertTrue(html, html.contains("<b>Title</b>") && html.contains(">plain <b>bold</b> text</p>")
                && html.contains(">very <b>strong</b> words</p>"));
        File out = new File(tmp.getRoot(), "bold.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));
        try (XWPFDocument d = new XWPFDocument(new FileInputStream(out))) {
            StringBuilder bold = new StringBuilder();
            for (XWPFParagraph p : d.getParagraphs()) {
                for (XWPFRun r : p.getRuns()) {
                    bold.append(r.isBold() ? "[" + r.text() + "]" : r.text());
                }
                bold.append('|');
            }
            assertEquals("[Title]|plain [bold] text|very [strong] words|", bold.toString());
        }
    }

    /** A page in windows-1252 (as Word saves a web page, its charset in a meta tag) shows its accented letters. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pageInItsDeclaredCharsetShowsItsAccents() throws Exception {
        File f = tmp.newFile("menu.html");
        Files.write(f.toPath(), ("<html><head><meta http-equiv=Content-Type content=\"text/html; charset=windows-1252\">"
                + "</head><body><p class=MsoNormal>Caf\u00e9 cr\u00e8me \u20ac5</p></body></html>").getBytes("windows-1252"));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Writer w = Robolectric.buildActivity(Writer.class, app.createOpenIntent(null, f.getPath(), null, false, null, false, true))
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Caf\u00e9 cr\u00e8me \u20ac5\r", w.getTextEditor().getDocument().getModel().getText());
    }

    /** A page with a character reference out of Unicode's range opens, the reference kept as written (the page did not open). */
    @Test
    public void pageWithAnOutOfRangeCharacterReferenceOpens() throws Exception {
        File f = tmp.newFile("refs.html");
        Files.write(f.toPath(), "<html><body><p>Tom &amp; Jerry &#x110000; end</p></body></html>".getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Writer w = Robolectric.buildActivity(Writer.class, app.createOpenIntent(null, f.getPath(), null, false, null, false, true))
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tom & Jerry &#x110000; end\r", w.getTextEditor().getDocument().getModel().getText());
    }
}
