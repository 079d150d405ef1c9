package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DocumentIO;
import unnamed.DocumentModel;
import unnamed.LayoutLine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterTablesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void click(Dialog d, String text) {
        ArrayList<View> found = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((android.widget.TextView) v).getText()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void tableRowsColumnDragMergeBordersAndShadingAreSavedBack() throws Exception {
        File f = tmp.newFile("table.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Before the table");
            XWPFTable t = d.createTable(2, 3);
            String[][] text = {{"a1", "b1", "c1"}, {"a2", "b2", "c2"}};
            for (int r = 0; r < 2; r++) {
                for (int c = 0; c < 3; c++) {
                    t.getRow(r).getCell(c).setText(text[r][c]);
                }
            }
            d.write(out);
        }
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        DocumentModel m = editor.getDocument().getModel();

        // outside the table the edit menu has no table attributes
        editor.requestFocus();
        editor.getSelectionManager().setSelection(0, 6, true);
        assertTrue(editor.showEditMenu());
        assertNull(Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(-991));
        Shadows.shadowOf(app).getLatestPopupWindow().dismiss();

        // the edit menu over a selection of two cells offers the table attributes; merge them
        editor.getSelectionManager().setSelection(m.getText().indexOf("a1"), m.getText().indexOf("b1") + 2, true);
        assertTrue(editor.showEditMenu());
        android.widget.PopupWindow menu = Shadows.shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(-991).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(d, "Merge cells");
        assertEquals(2, m.paragraphAt(m.getText().indexOf("a1")).cells);

        // the style gallery's second preview shades the header row
        cn.norvavio.moffice.writer.view.table.attribute.PreviewGroup styles = find(d.getWindow().getDecorView(),
                cn.norvavio.moffice.writer.view.table.attribute.PreviewGroup.class);
        styles.findPreview(1).performClick();
        assertEquals(0x4F81BD, m.paragraphAt(m.getText().indexOf("a1")).shade[0]);

        // a row below the second, the table shaded gray, no inside vertical lines
        editor.setInsertSelection(m.getText().indexOf("b2"), false);
        click(d, "Insert row below");
        click(d, "Table");
        click(d, "Gray");
        click(d, "Apply shading");
        click(d, "Inside vertical");
        d.dismiss();
        assertEquals(4, m.getParagraphs().size());
        assertEquals(3, m.getParagraphs().get(3).cells);

        // drag the first column's right edge of the second row 30 points to the right
        DocumentModel.Para row = m.getParagraphs().get(2);
        float even = editor.getLayoutManager().cellEdges(row)[0];
        LayoutLine line = null;
        for (LayoutLine l : editor.getLayoutManager().getLines()) {
            if (l.para == 2) {
                line = l;
            }
        }
        float k = editor.getLayoutManager().pixelScale();
        View scroll = (View) editor.getParent();
        float rowLeft = editor.getDocument().getSection(0).getLeftMargin();
        float x = (rowLeft + even) * k - scroll.getScrollX() + editor.getLeft();
        float y = (line.top + line.bottom) / 2 * k - scroll.getScrollY() + editor.getTop();
        touch(scroll, MotionEvent.ACTION_DOWN, x, y);
        touch(scroll, MotionEvent.ACTION_MOVE, x + 15 * k, y);
        touch(scroll, MotionEvent.ACTION_UP, x + 30 * k, y);
        assertEquals(even + 30, m.getParagraphs().get(3).widths[0], 0.5F);

        // the shading is painted under the text
        Bitmap shot = Bitmap.createBitmap(editor.getWidth(), (int) (line.bottom * k) + 10, Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(shot));
        assertEquals(0xFFD9D9D9, shot.getPixel((int) ((line.x + even + 15) * k), (int) ((line.top + 1) * k) + 2));

        File out = new File(tmp.getRoot(), "table-saved.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));
        DocumentModel back = DocumentIO.read(out);
        assertEquals("Before the table\ra1 b1\tc1\ra2\tb2\tc2\r\t\t\r", back.getText());
        DocumentModel.Para r2 = back.getParagraphs().get(2);
        assertEquals(even + 30, r2.widths[0], 0.5F);
        assertEquals(0xD9D9D9, r2.shade[1]);
        assertEquals(0x1F, r2.borders);
        try (FileInputStream in = new FileInputStream(out); XWPFDocument x2 = new XWPFDocument(in)) {
            // the column grid is the first row's (the merged row's two columns)
            assertEquals(2, x2.getTables().get(0).getCTTbl().getTblGrid().sizeOfGridColArray());
        }
        // saved as .doc, the rows keep their cells' widths and the table its borders
        File doc = new File(tmp.getRoot(), "table-saved.doc");
        assertTrue(w.saveAs(doc.getPath(), "doc"));
        DocumentModel.Para docRow = DocumentIO.read(doc).getParagraphs().get(2);
        assertEquals(even + 30, docRow.widths[0], 0.5F);
        assertEquals(0x1F, docRow.borders);
    }

    @Test
    public void pictureResizedAndTurnedByItsHandlesIsSavedBack() throws Exception {
        File f = pictureDocument("shape.docx");
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        LayoutLine line = null;
        for (LayoutLine l : editor.getLayoutManager().getLines()) {
            if (l.picture != null) {
                line = l;
            }
        }
        float k = editor.getLayoutManager().pixelScale();
        View scroll = (View) editor.getParent();
        float dx = editor.getLeft() - scroll.getScrollX();
        float dy = editor.getTop() - scroll.getScrollY();
        // a tap on the picture selects it
        touch(scroll, MotionEvent.ACTION_DOWN, (line.x + 20) * k + dx, (line.top + 10) * k + dy);
        touch(scroll, MotionEvent.ACTION_UP, (line.x + 20) * k + dx, (line.top + 10) * k + dy);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(editor.getShapeHandler().isSelected());
        assertTrue(editor.getShapeHandler().isPicture());

        // the lower right corner drags it to twice its width, the handle over its top turns it a quarter
        touch(scroll, MotionEvent.ACTION_DOWN, (line.x + 60) * k + dx, (line.top + 30) * k + dy);
        touch(scroll, MotionEvent.ACTION_UP, (line.x + 120) * k + dx, (line.top + 30) * k + dy);
        String path = line.picture;
        float[] size = editor.getDocument().getModel().getShapeTable().getFormat(path);
        assertEquals(120, size[0], 0.5F);
        assertEquals(60, size[1], 0.5F);
        for (LayoutLine l : editor.getLayoutManager().getLines()) {
            if (l.picture != null) {
                line = l;
            }
        }
        float gap = 24 * editor.getResources().getDisplayMetrics().density;
        float cx = (line.x + 60) * k + dx;
        float cy = (line.top + 30) * k + dy;
        touch(scroll, MotionEvent.ACTION_DOWN, cx, line.top * k + dy - gap);
        touch(scroll, MotionEvent.ACTION_UP, cx + 100, cy);
        assertEquals(90, editor.getDocument().getModel().getShapeTable().getFormat(path)[2], 0.5F);
        // Undo takes the turn back (it left the picture as it was), Redo brings it again
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_undoBtn));
        assertEquals(0, editor.getDocument().getModel().getShapeTable().getFormat(path)[2], 0.5F);
        assertEquals(120, editor.getDocument().getModel().getShapeTable().getFormat(path)[0], 0.5F);
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_redoBtn));
        assertEquals(90, editor.getDocument().getModel().getShapeTable().getFormat(path)[2], 0.5F);

        File out = new File(tmp.getRoot(), "shape-saved.docx");
        assertTrue(w.saveAs(out.getPath(), "docx"));
        try (FileInputStream in = new FileInputStream(out); XWPFDocument x = new XWPFDocument(in)) {
            org.apache.poi.xwpf.usermodel.XWPFPicture pic = x.getParagraphs().get(1).getRuns().get(0).getEmbeddedPictures().get(0);
            assertEquals(120, pic.getWidth(), 0.5);
            assertEquals(90 * 60000, pic.getCTPicture().getSpPr().getXfrm().getRot());
        }
    }

    /** A docx with a heading and a 2 x 2 table, opened as the document manager opens it. */
    private Writer openTable() throws Exception {
        File f = tmp.newFile("cells.docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Heading");
            XWPFTable t = d.createTable(2, 2);
            t.getRow(0).getCell(0).setText("a1");
            t.getRow(0).getCell(1).setText("b1");
            t.getRow(1).getCell(0).setText("a2");
            t.getRow(1).getCell(1).setText("b2");
            d.write(out);
        }
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Writer w = Robolectric.buildActivity(Writer.class,
                app.createOpenIntent(null, f.getPath(), null, false, null, false, true)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    /** Clicks a control the user sees. */
    private static void tap(View v) {
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void editBarOfATableCellScrollsSidewaysToTableAttributes() throws Exception {
        Writer w = openTable();
        TextEditor editor = w.getTextEditor();
        // a long press in the cell "a2", through the window as a finger gives it
        int cp = editor.getDocument().getModel().getText().indexOf("a2") + 1;
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(cp, cp);
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        float x = at[0] + r.left - editor.getScrollX();
        float y = at[1] + (r.top + r.bottom) / 2F - editor.getScrollY();
        View root = w.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View scroll = bar.findViewById(cn.norvavio.moffice.R.id.buttonbar_scrollView);
        View attributes = bar.findViewById(-991);
        assertTrue(attributes.getWidth() > 0);
        // the last button lies past the bar's right end: swipes to the left bring it in
        assertTrue(attributes.getRight() > scroll.getWidth());
        float sy = scroll.getHeight() / 2F;
        for (int i = 0; i < 3 && attributes.getRight() > scroll.getScrollX() + scroll.getWidth(); i++) {
            touch(scroll, MotionEvent.ACTION_DOWN, scroll.getWidth() - 10, sy);
            for (int sx = scroll.getWidth() - 50; sx > 0; sx -= 40) {
                touch(scroll, MotionEvent.ACTION_MOVE, sx, sy);
            }
            touch(scroll, MotionEvent.ACTION_UP, 0, sy);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(attributes.getLeft() >= scroll.getScrollX());
        assertTrue(attributes.getRight() <= scroll.getScrollX() + scroll.getWidth());
        tap(attributes);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyStyleAndShadeButtonOfTheTableDialogIsTappedAndSaved() throws Exception {
        Writer w = openTable();
        TextEditor editor = w.getTextEditor();
        editor.requestFocus();
        editor.setInsertSelection(editor.getDocument().getModel().getText().indexOf("b2"), false);
        assertTrue(editor.showEditMenu());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(-991));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // every style preview lies whole in the dialog; the shaded first column is picked last
        cn.norvavio.moffice.writer.view.table.attribute.PreviewGroup styles = find(dialog,
                cn.norvavio.moffice.writer.view.table.attribute.PreviewGroup.class);
        for (int id : new int[] {0, 1, 2, 4, 3}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(styles.findPreview(id).getGlobalVisibleRect(seen) && seen.width() == styles.findPreview(id).getWidth());
            tap(styles.findPreview(id));
        }
        for (String shade : new String[] {"None", "Gray", "Yellow", "Blue"}) {
            tap(byText(dialog, shade));
        }
        tap(byText(dialog, "Row"));
        tap(byText(dialog, "Apply shading"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_saveBtn));
        try (FileInputStream in = new FileInputStream(w.getTextEditor().getDocument().getPath());
                XWPFDocument x = new XWPFDocument(in)) {
            XWPFTable t = x.getTables().get(0);
            assertEquals("DCE6F1", t.getRow(1).getCell(0).getColor());
            assertEquals("DCE6F1", t.getRow(1).getCell(1).getColor());
            assertEquals("4F81BD", t.getRow(0).getCell(0).getColor());
            assertNull(t.getRow(0).getCell(1).getColor());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tapAtASecondColumnCellsTextPutsTheCaretThereAndADragMovesTheLine() throws Exception {
        Writer w = openTable();
        TextEditor editor = w.getTextEditor();
        int b2 = editor.getDocument().getModel().getText().indexOf("b2");
        android.graphics.Rect r = editor.getLayoutManager().getRangeBounds(b2, b2);
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        // the cell's text begins within a finger of the column line: a tap there is a tap
        float x = at[0] + r.left - editor.getScrollX() + 2;
        float y = at[1] + (r.top + r.bottom) / 2F - editor.getScrollY();
        View root = w.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        touch(root, MotionEvent.ACTION_UP, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(b2, editor.getSelectionManager().getStart());
        assertFalse(editor.getDocument().isModified());
        String path = editor.getDocument().getPath();
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_saveBtn));
        assertNull(gridWidth(path));
        // a drag from there, even after a hold, moves the line 40 px to the right, and Save writes it
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        touch(root, MotionEvent.ACTION_MOVE, x + 20, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        touch(root, MotionEvent.ACTION_UP, x + 40, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_saveBtn));
        // the hold started no caret drag: a tap on "a2" then takes the caret there
        float a2 = x - r.left + editor.getLayoutManager().getRangeBounds(b2 - 3, b2 - 3).left;
        touch(root, MotionEvent.ACTION_DOWN, a2, y);
        touch(root, MotionEvent.ACTION_UP, a2, y);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(b2 - 3, editor.getSelectionManager().getStart());
        float k = editor.getLayoutManager().pixelScale();
        float to = (r.left + 42) / k - editor.getDocument().getSection(0).getLeftMargin();
        assertEquals(to * 20, gridWidth(path).floatValue(), 20);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachUndoTakesBackOnePictureTurnOrResize() throws Exception {
        File f = pictureDocument("turn.docx");
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Writer w = Robolectric.buildActivity(Writer.class,
                app.createOpenIntent(null, f.getPath(), null, false, null, false, true)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        LayoutLine line = null;
        for (LayoutLine l : editor.getLayoutManager().getLines()) {
            if (l.picture != null) {
                line = l;
            }
        }
        float k = editor.getLayoutManager().pixelScale();
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        float dx = at[0] - editor.getScrollX();
        float dy = at[1] - editor.getScrollY();
        View root = w.getWindow().getDecorView();
        // a tap selects the picture; the handle over its top turns it, a finger moving round
        touch(root, MotionEvent.ACTION_DOWN, (line.x + 20) * k + dx, (line.top + 10) * k + dy);
        touch(root, MotionEvent.ACTION_UP, (line.x + 20) * k + dx, (line.top + 10) * k + dy);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        float gap = 24 * editor.getResources().getDisplayMetrics().density;
        float cx = (line.x + 30) * k + dx;
        float cy = (line.top + 15) * k + dy;
        touch(root, MotionEvent.ACTION_DOWN, cx, line.top * k + dy - gap);
        touch(root, MotionEvent.ACTION_MOVE, cx + 50, cy - 20);
        touch(root, MotionEvent.ACTION_UP, cx + 100, cy);
        // then its corner doubles it
        touch(root, MotionEvent.ACTION_DOWN, (line.x + 60) * k + dx, line.bottom * k + dy);
        touch(root, MotionEvent.ACTION_MOVE, (line.x + 90) * k + dx, line.bottom * k + dy);
        touch(root, MotionEvent.ACTION_UP, (line.x + 120) * k + dx, line.bottom * k + dy);
        unnamed.ShapeTable shapes = editor.getDocument().getModel().getShapeTable();
        assertEquals(120, shapes.getFormat(line.picture)[0], 0.5F);
        assertEquals(90, shapes.getFormat(line.picture)[2], 0.5F);
        // the first Undo takes back the resize, the second the turn (it did nothing: one step a press)
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_undoBtn));
        assertEquals(60, shapes.getFormat(line.picture)[0], 0.5F);
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_undoBtn));
        assertEquals(0, shapes.getFormat(line.picture)[2], 0.5F);
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_redoBtn));
        assertEquals(90, shapes.getFormat(line.picture)[2], 0.5F);
        assertEquals(60, shapes.getFormat(line.picture)[0], 0.5F);
        tap(w.findViewById(cn.norvavio.moffice.R.id.writer_edittoolbar_saveBtn));
        try (FileInputStream in = new FileInputStream(f); XWPFDocument x = new XWPFDocument(in)) {
            org.apache.poi.xwpf.usermodel.XWPFPicture pic = x.getParagraphs().get(1).getRuns().get(0).getEmbeddedPictures().get(0);
            assertEquals(60, pic.getWidth(), 0.5);
            assertEquals(90 * 60000, pic.getCTPicture().getSpPr().getXfrm().getRot());
        }
    }

    private static java.math.BigInteger gridWidth(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path); XWPFDocument x = new XWPFDocument(in)) {
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGrid g = x.getTables().get(0).getCTTbl().getTblGrid();
            return g == null ? null : (java.math.BigInteger) g.getGridColArray(0).getW();
        }
    }

    private static View byText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(f -> !text.contentEquals(((android.widget.TextView) f).getText()));
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** A .docx of a line of text over a blue 80 x 40 px picture shown at 60 x 30 pt. */
    private File pictureDocument(String name) throws Exception {
        Bitmap blue = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF0000FF);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        File f = tmp.newFile(name);
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText("Over the picture");
            d.createParagraph().createRun().addPicture(new java.io.ByteArrayInputStream(png.toByteArray()),
                    XWPFDocument.PICTURE_TYPE_PNG, "blue.png", org.apache.poi.util.Units.toEMU(60),
                    org.apache.poi.util.Units.toEMU(30));
            d.write(out);
        }
        return f;
    }
}
