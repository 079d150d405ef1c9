package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DocumentIO;
import unnamed.DocumentModel;
import unnamed.IdCommand;
import unnamed.SpellCheckThread;
import unnamed.SpellErrorList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File docx(String name, String... paragraphs) throws Exception {
        File f = tmp.newFile(name);
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            boolean first = true;
            for (String p : paragraphs) {
                XWPFParagraph xp = d.createParagraph();
                xp.createRun().setText(p);
                if (first) {
                    xp.getRuns().get(0).setBold(true);
                    xp.getRuns().get(0).setFontSize(20);
                    first = false;
                }
            }
            d.write(out);
        }
        return f;
    }

    /** The intent the document manager builds for a file. */
    private Writer open(File f) {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        ActivityController<Writer> c = Robolectric.buildActivity(Writer.class, i).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static void screenshot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void w1OpensDocxAndShowsItsPages() throws Exception {
        File f = docx("report.docx", "Quarterly Report", "The first paragraph of the document.",
                "A second paragraph with more words in it.");
        Writer w = open(f);
        assertFalse(w.isFinishing());
        TextEditor editor = (TextEditor) w.findViewById(R.id.writer_texteditor);
        DocumentModel m = editor.getDocument().getModel();
        assertEquals(3, m.getParagraphs().size());
        assertTrue(m.getText().startsWith("Quarterly Report\r"));
        assertTrue(editor.getLayoutManager().getLines().size() >= 3);
        assertTrue(editor.getMeasuredHeight() > 0);
        screenshot(w.getWindow().getDecorView(), "writer.png");
    }

    @Test
    public void w1NewMemoFromTemplateSavesAsText() throws Exception {
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem memo =
                new cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem();
        memo.name = "memo";
        memo.filePath = "template/memo.txt";
        Intent i = app.createOpenIntent(null, null, memo, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        assertEquals("New memo.txt", editor.getDocument().getTitle());
        assertTrue(editor.getDocument().isNewFile());
        editor.getInputHandler().replaceSelection("Buy milk");
        File out = new File(tmp.getRoot(), "milk.txt");
        assertTrue(w.saveAs(out.getPath(), "txt"));
        assertEquals("Buy milk", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void w10TitleBarShowsNameAndFileProperties() throws Exception {
        File f = docx("props.docx", "Properties");
        Writer w = open(f);
        android.widget.TextView title = (android.widget.TextView) w.findViewById(R.id.readmode_title_tv);
        assertEquals("props.docx", title.getText().toString());
        w.findViewById(R.id.readmode_title_img).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(d.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("props.docx"));
        assertTrue(texts.toString(), texts.contains("Word Document"));
        assertTrue(texts.toString(), texts.contains(f.getPath()));
        assertTrue(texts.toString(), texts.contains(unnamed.StringUtils.formatFileSize(f.length())));
    }

    @Test
    public void w10ZoomPanelZoomsInAndFitsTheWidth() throws Exception {
        Writer w = open(docx("zoom.docx", "Zoom me", "Some text to zoom."));
        TextEditor editor = w.getTextEditor();
        float fit = editor.getZoomController().scale;
        int width = editor.getMeasuredWidth();
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_zoom_seek);
        w.findViewById(R.id.writer_icon_zoom_increase_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getZoomController().scale > fit);
        assertTrue(editor.getMeasuredWidth() > width);
        w.findViewById(R.id.writer_zoom_btn_fitcontent).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fit, editor.getZoomController().scale, 0.02F);
        w.findViewById(R.id.writer_zoom_btn_cancel).performClick();
        assertEquals(null, w.findViewById(R.id.writer_zoom_seek));
    }

    private static void collectTexts(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void w1MissingFileClosesWithToast() throws Exception {
        File f = new File(tmp.getRoot(), "gone.docx");
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        assertTrue(w.isFinishing());
    }

    @Test
    public void w2ContextMenuSelectAllCopyAndPaste() throws Exception {
        File f = tmp.newFile("menu.txt");
        Files.write(f.toPath(), "alpha beta".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        editor.setInsertSelection(6, false);
        // the edit menu pops up over the caret; its buttons run the writer's commands
        assertTrue(editor.showEditMenu());
        clickMenu(android.R.id.selectAll);
        assertEquals(0, editor.getSelectionManager().getStart());
        assertEquals(10, editor.getSelectionManager().getEnd());
        assertTrue(editor.showEditMenu());
        clickMenu(android.R.id.copy);
        editor.setInsertSelection(10, false);
        assertTrue(editor.showEditMenu());
        clickMenu(android.R.id.paste);
        assertEquals("alpha betaalpha beta\r", editor.getDocument().getModel().getText());
    }

    @Test
    public void w2SelectionHandlesDragTheEndsOfTheSelection() throws Exception {
        File f = tmp.newFile("handles.txt");
        Files.write(f.toPath(), "one two three four".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        editor.getSelectionManager().setSelection(4, 7, true);
        cn.norvavio.moffice.writer.view.controller.InsertPopupController c =
                (cn.norvavio.moffice.writer.view.controller.InsertPopupController) editor.getSelectionController();
        c.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isShowing());
        // drag the end handle to the end of "three": the selection's end follows it
        cn.norvavio.moffice.writer.view.controller.SelectionHandleView end = c.getHandle(1);
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(13, 13);
        assertTrue(c.updateSelection(end, r.left, (r.top + r.bottom) / 2 + end.getMeasuredHeight() + 1));
        assertEquals(4, editor.getSelectionManager().getStart());
        assertEquals(13, editor.getSelectionManager().getEnd());
        assertEquals("two three", editor.getSelectionManager().getSelectedText());
    }

    private static void clickMenu(int id) {
        android.widget.PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void w2TypingUndoAndW3SaveReopen() throws Exception {
        File f = tmp.newFile("memo.txt");
        Files.write(f.toPath(), "hello world\nsecond line".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        TextEditor editor = w.getTextEditor();
        editor.setInsertSelection(5, false);
        editor.onKeyDown(KeyEvent.KEYCODE_COMMA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA));
        assertTrue(editor.getDocument().getModel().getText().startsWith("hello, world"));
        w.executeCommand(new IdCommand(R.id.writer_edittoolbar_undoBtn));
        assertTrue(editor.getDocument().getModel().getText().startsWith("hello world"));
        w.executeCommand(new IdCommand(R.id.writer_edittoolbar_redoBtn));
        w.executeCommand(new IdCommand(R.id.writer_edittoolbar_saveBtn));
        assertEquals("hello, world\r\nsecond line", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "memo.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));
        assertEquals("hello, world\rsecond line\r", DocumentIO.read(out).getText());
    }

    @Test
    public void w5FindNextReplaceAndReplaceAllWithSpecialCharacters() throws Exception {
        File f = docx("find.docx", "Cats and dogs", "The cat sat. Concat is no cat.", "End");
        Writer w = open(f);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_search_container);
        cn.norvavio.moffice.writer.shell.search.SearchReplaceView bar = w.getSearchView();
        assertTrue(bar.isShown());
        bar.getSearchInput().setText("cat");
        bar.getMatchWordBox().setChecked(true);
        bar.getSearchButton().performClick();
        unnamed.SelectionManager sel = w.getTextEditor().getSelectionManager();
        String text = w.getTextEditor().getDocument().getModel().getText();
        // whole word, any case: "Cats" and "Concat" are skipped
        assertEquals(text.indexOf("cat sat"), sel.getStart());
        bar.getSearchForwardButton().performClick();
        assertEquals(text.indexOf("cat."), sel.getStart());
        bar.getReplaceInput().setText("bird");
        bar.getReplaceButton().performClick();
        assertTrue(w.getTextEditor().getDocument().getModel().getText().contains("no bird."));
        // ^p finds paragraph marks: join the paragraphs with " / "
        bar.getMatchWordBox().setChecked(false);
        bar.getSearchInput().setText("^p");
        bar.getReplaceInput().setText(" / ");
        assertEquals(2, w.replaceAll());
        assertEquals("Cats and dogs / The cat sat. Concat is no bird. / End\r", w.getTextEditor().getDocument().getModel().getText());
        w.executeCommand(new IdCommand(R.id.writer_edittoolbar_undoBtn));
        assertEquals(3, w.getTextEditor().getDocument().getModel().getParagraphs().size());
        bar.getCloseSearchButton().performClick();
        assertEquals(null, bar.getParent());
    }

    @Test
    public void readsHtmlAndMhtText() throws Exception {
        File html = tmp.newFile("page.html");
        Files.write(html.toPath(), "<html><head><title>x</title></head><body><h1>Title &amp; more</h1><p>One<br>Two</p><ul><li>Item</li></ul></body></html>".getBytes(StandardCharsets.UTF_8));
        DocumentModel m = DocumentIO.read(html);
        assertEquals("Title & more\rOne\rTwo\rItem\r", m.getText());
        assertTrue(m.getParagraphs().get(0).bold);
        File mht = tmp.newFile("page.mht");
        Files.write(mht.toPath(), ("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"B\"\r\n\r\n--B\r\n"
                + "Content-Type: text/html; charset=\"utf-8\"\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
                + "<p>Caf=C3=A9 au lait</p>\r\n--B--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("Caf\u00e9 au lait\r", DocumentIO.read(mht).getText());
    }

    @Test
    public void w6SpellCheckPanelListsAndReplacesMisspeltWord() throws Exception {
        File f = docx("spell.docx", "Spell test", "This is a tset document");
        Writer w = open(f);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_spellcheckview);
        android.widget.ListView list = (android.widget.ListView) w.findViewById(R.id.all_error_text);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, w.findViewById(R.id.writer_spellcheckview_layout).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("tset", list.getAdapter().getItem(0));
        // pick the word, its first suggestion, and replace it in the document
        Shadows.shadowOf(list).performItemClick(0);
        android.widget.ListView suggestions = (android.widget.ListView) w.findViewById(R.id.error_text_lists);
        w.getSpellCheckView().replaceOne("test", w.getSpellCheckView().getErrorList().get(0), 0);
        assertTrue(w.getTextEditor().getDocument().getModel().getText().contains("This is a test document"));
        screenshot(w.getWindow().getDecorView(), "writer-spellcheck.png");
    }

    @Test
    public void w6SpellCheckFindsMisspeltWordWithSuggestion() throws Exception {
        SpellErrorList errors = SpellCheckThread.check("This is a tset document, Hello World", 0, 36);
        assertEquals(1, errors.getErrorMap().size());
        assertTrue(errors.getErrorMap().containsKey("tset"));
        assertTrue(errors.getHead().getSuggestions().contains("test"));
        assertEquals(10, errors.getHead().getOffset(0));
        // added words are accepted from then on, and written to the user dictionary
        unnamed.Speller sp = SpellCheckThread.getSpeller();
        assertEquals(2, sp.spell("norvavio"));
        sp.addWord("norvavio");
        assertEquals(0, sp.spell("norvavio"));
        File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hunspell/en_US_user.dic");
        assertTrue(new String(Files.readAllBytes(user.toPath()), StandardCharsets.ISO_8859_1).contains("norvavio"));
    }
}
