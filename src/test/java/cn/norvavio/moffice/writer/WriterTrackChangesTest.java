package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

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
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DocumentModel;
import unnamed.TextDocument;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterTrackChangesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Writer open(String text) throws Exception {
        File f = tmp.newFile("draft.txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    private static void type(TextEditor editor, int keyCode) {
        editor.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void w4TrackedEditsAreAcceptedOrRejectedAndProtectionKeepsTracking() throws Exception {
        Writer w = open("good day");
        TextEditor editor = w.getTextEditor();
        DocumentModel model = editor.getDocument().getModel();
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        editor.setInsertSelection(4, false);
        type(editor, KeyEvent.KEYCODE_S);
        editor.setInsertSelection(2, false);
        type(editor, KeyEvent.KEYCODE_DEL); // backspace: the "o" stays, marked deleted
        assertEquals("goods day\r", model.getText());
        assertTrue(model.getCharRuns().getProperties(1).contains(45));
        assertTrue(model.getCharRuns().getProperties(4).contains(46));

        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_reject_changes);
        assertEquals("good day\r", model.getText());
        assertFalse(model.getCharRuns().getProperties(1).contains(45));

        editor.setInsertSelection(4, false);
        type(editor, KeyEvent.KEYCODE_S);
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_accept_changes);
        assertEquals("goods day\r", model.getText());
        assertFalse(model.getCharRuns().getProperties(4).contains(46));

        // protected for tracked changes: tracking can't be left on while editing, changes stay
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        TextDocument td = editor.getDocument().getTextDocument();
        assertFalse(td.isTracking());
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_protect);
        assertTrue(td.isTracking());
        editor.setInsertSelection(0, false);
        type(editor, KeyEvent.KEYCODE_A);
        assertTrue(model.getCharRuns().getProperties(0).contains(46));
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_accept_changes);
        assertTrue(model.getCharRuns().getProperties(0).contains(46));
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        type(editor, KeyEvent.KEYCODE_B); // tracking off under protection: no edit
        assertEquals("agoods day\r", model.getText());
    }

    @Test
    public void w7RevisionBalloonsShowAuthorAndChange() throws Exception {
        Writer w = open("Sales grew.");
        TextEditor editor = w.getTextEditor();
        TextDocument.setUserName("Bob");
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_track_changes);
        editor.setInsertSelection(5, false);
        editor.getInputHandler().replaceSelection(" quickly");
        Shadows.shadowOf(w).clickMenuItem(R.id.writer_balloonview);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.getBalloonView().isBalloonEnabled());
        List<unnamed.BalloonItem> items = editor.getLayoutManager().getLayoutModel().getPage(0).balloonFrame.getItems();
        assertEquals(1, items.size());
        assertEquals("Inserted: quickly", items.get(0).getText());
        assertEquals("Bob", items.get(0).getAuthor());
    }
}
