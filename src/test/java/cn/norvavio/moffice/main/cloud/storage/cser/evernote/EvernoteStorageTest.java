package cn.norvavio.moffice.main.cloud.storage.cser.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.main.cloud.storage.model.CSConfig;
import cn.norvavio.stubs.evernote.EvernoteServer;
import unnamed.CSerHost;

/** N5: Evernote as a storage against the stand-in service: sign in, notebooks, a new note, upload, download, limits. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EvernoteServer server;
    private Evernote evernote;
    private File opened;
    private ViewGroup loginView;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private final class Host implements CSerHost.Listener {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        @Override public Activity getActivity() { return activity; }
        @Override public boolean isSaveAsMode() { return false; }
        @Override public void setTitle(String title) { }
        @Override public void setTitleRes(int resId) { }
        @Override public void setButtonState(CSerHost.Button button, boolean on) { }
        @Override public void showLoginView(ViewGroup view) { loginView = view; }
        @Override public void closeLoginView() { loginView = null; }
        @Override public void openFile(File file) { opened = file; }
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private String rows() {
        ListView list = evernote.getFileView().getListView();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('\n');
        }
        return sb.toString();
    }

    private void click(String startOfRow) {
        ListView list = evernote.getFileView().getListView();
        String[] shown = rows().split("\n");
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].startsWith(startOfRow)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(startOfRow + " not in " + rows());
    }

    /** Signs in as ann, opens "My Notebook" and makes the note "Trip" there, selected. */
    private void signInAndMakeNote(boolean premium, long allowance) throws Exception {
        server = new EvernoteServer("ann@example.com", "pw", premium, allowance);
        OfficeApp.getInstance().getPrefs().edit().putString("server_evernote", server.start()).putInt("evernote_region", 2).commit();
        evernote = new Evernote(new CSConfig("evernote", R.string.public_evernote_title), new Host());
        evernote.getFileView();
        evernote.refreshView();
        ((EditText) loginView.getChildAt(0)).setText("ann@example.com");
        ((EditText) loginView.getChildAt(1)).setText("pw");
        loginView.getChildAt(2).performClick();
        waitFor("notebooks", () -> loginView == null && rows().equals("My Notebook\n"));

        click("My Notebook");
        waitFor("open notebook", () -> evernote.getFileView().getListView().getVisibility() == View.VISIBLE && !evernote.isAtRoot());
        evernote.onNewNote();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("Trip");
        dialog.getPositiveButton().performClick();
        waitFor("new note", () -> !dialog.isShowing() && rows().matches("\\(0\\) \\d{4}\\.\\d\\d\\.\\d\\d - Trip\n"));
        click("(0)");
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void signInListNotebooksUploadIntoNoteAndDownload() throws Exception {
        signInAndMakeNote(false, 50L << 20);
        File doc = tmp.newFile("plan.doc");
        Files.write(doc.toPath(), new byte[] {4, 5, 6});
        OfficeApp.getInstance().getPrefs().edit().putString("evernote_upload_file_path", doc.getAbsolutePath()).commit();

        evernote.onUpload();
        waitFor("upload", () -> rows().contains("plan.doc"));
        assertTrue(rows(), rows().matches("\\(1\\) [0-9.]+ - Trip\nplan.doc\n"));

        click("plan.doc");
        waitFor("download", () -> opened != null);
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(opened.toPath()));
    }

    @Test
    public void noteOver25MbIsRefusedBeforeSending() throws Exception {
        signInAndMakeNote(false, 50L << 20);
        File big = tmp.newFile("scan.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength((25L << 20) + 1);
        }
        OfficeApp.getInstance().getPrefs().edit().putString("evernote_upload_file_path", big.getAbsolutePath()).commit();

        evernote.onUpload();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(OfficeApp.getInstance().getString(R.string.home_cloudstorage_evernote_note_resources_data_size_exceed),
                dialog.getMessage().toString());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing sent: " + rows(), rows().startsWith("(0) "));
    }

    @Test
    public void regionSwitchSignsInWithTheOtherService() throws Exception {
        server = new EvernoteServer("li@example.cn", "pw", true, 50L << 20);
        OfficeApp.getInstance().getPrefs().edit().putString("server_yinxiang", server.start())
                .putString("server_evernote", "http://127.0.0.1:9/").putInt("evernote_region", 2).commit();
        evernote = new Evernote(new CSConfig("evernote", R.string.public_evernote_title), new Host());
        evernote.getFileView();
        evernote.refreshView();
        evernote.switchRegion();
        assertEquals(1, unnamed.EvernoteUtils.getRegion());
        ((EditText) loginView.getChildAt(0)).setText("li@example.cn");
        ((EditText) loginView.getChildAt(1)).setText("pw");
        loginView.getChildAt(2).performClick();
        waitFor("notebooks from Yinxiang", () -> loginView == null && rows().equals("My Notebook\n"));
        assertTrue(unnamed.EvernoteUtils.isPremium());
    }
}
