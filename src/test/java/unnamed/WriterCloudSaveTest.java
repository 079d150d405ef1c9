/*
 * Opens a text file in Writer, edits it, and feeds QingSaveTask three failed cloud uploads in a
 * row, answering each failure dialog with a different button. The callback records every result in
 * order, so results.get(n) belongs to the n-th failure, and the list must end with exactly three
 * entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.Writer;

@RunWith(RobolectricTestRunner.class)
public class WriterCloudSaveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds Writer from the app's open intent for the file and runs the main looper so work
     * posted during setup is done before the test edits.
     */
    private Writer open(File f) {
        Intent i = ((OfficeApp) RuntimeEnvironment.getApplication()).createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    /**
     * Runs the main looper first so a dialog posted by the previous step is showing before it is
     * read.
     */
    private static AlertDialog latest() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedCloudUploadOffersRetryUploadLaterAndCancel() throws Exception {
        File f = tmp.newFile("cloud.txt");
        Files.write(f.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
        Writer w = open(f);
        // Typed at the start of the text, so the saved file must read "new v1".
        w.getTextEditor().getInputHandler().replaceSelection("new ");
        final List<SaveCallback.Result> results = new ArrayList<>();
        QingSaveTask task = new QingSaveTask(w, (result, exiting) -> results.add(result));
        // an upload that failed while exiting: retry saves again
        task.onSaveFinished(SaveType.qing_save, 2);
        // The positive button retries. The result must be successed and the file on disk must hold
        // the edit.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SaveCallback.Result.successed, results.get(0));
        assertEquals("new v1", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        // upload later asks whether to give the upload up; giving up leaves without it
        task.onSaveFinished(SaveType.qing_save, 2);
        // The neutral click opens a new dialog, so latest() is read again before its negative
        // button is clicked.
        latest().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SaveCallback.Result.discard, results.get(1));
        // cancel keeps the local save
        task.onSaveFinished(SaveType.qing_save, 2);
        // On the first failure dialog, the negative button yields successed, unlike the negative
        // button in the follow-up question above.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SaveCallback.Result.successed, results.get(2));
        assertTrue(results.size() == 3);
    }
}
