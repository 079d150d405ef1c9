package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DocumentModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterPasteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Pasted text goes through PasteTextWriter: field marks as special characters, one undo step, tracked. */
    @Test
    public void pastedFieldMarksAreSpecialAndTrackedAsOneUndoStep() throws Exception {
        File f = tmp.newFile("paste.txt");
        Files.write(f.toPath(), "good day".getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextEditor editor = w.getTextEditor();
        DocumentModel model = editor.getDocument().getModel();
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "big \u0013PAGE\u0015 "));
        editor.requestFocus();
        editor.setInsertSelection(5, false);
        assertTrue(editor.showEditMenu());
        android.widget.PopupWindow p = Shadows.shadowOf(app).getLatestPopupWindow();
        p.getContentView().findViewById(android.R.id.paste).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("good big \u0013PAGE\u0015 day\r", model.getText());
        assertEquals(16, editor.getSelectionManager().getStart());
        assertFalse(model.getCharRuns().getProperties(5).contains(28));
        assertTrue(model.getCharRuns().getProperties(9).getBoolean(28, false));
        assertTrue(model.getCharRuns().getProperties(14).getBoolean(28, false));
        for (int cp = 5; cp < 16; cp++) {
            assertTrue(model.getCharRuns().getProperties(cp).contains(46));
        }
        assertTrue(editor.getDocument().undo());
        assertEquals("good day\r", model.getText());
    }
}
