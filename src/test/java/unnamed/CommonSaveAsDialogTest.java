/*
 * Drives the save-as dialog through a host that reports the open document's path and counts finish
 * calls, running the Robolectric main looper after each action so posted work completes. The first
 * save copies the document under a new name into its own folder. The second save reuses that name
 * in other case and has to wait for the overwrite question.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import cn.norvavio.moffice.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The editors' save-as dialog: local tab, name field, copy to the folder shown, overwrite question. */
@RunWith(RobolectricTestRunner.class)
public class CommonSaveAsDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesCopyInFolderShownAndAsksBeforeReplacing() throws Exception {
        final File doc = new File(tmp.newFolder("docs"), "report.docx");
        Files.write(doc.toPath(), new byte[] {1, 2, 3});
        // Array cell so the anonymous host can count finish calls; each completed save adds one.
        final int[] finished = {0};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveAsDialog saveAs = new SaveAsDialog(activity, new SaveAsHost() {
            public String getFilePath() {
                return doc.getPath();
            }

            public void onCancel() {
            }

            public void finish() {
                finished[0]++;
            }
        });
        saveAs.dialog.show();
        // The fields are read only after the local tab is chosen and the looper has run:
        // report.docx fills the name as report and the label as .docx.
        saveAs.tabsView.setCurrentTabByTag("local_tab");
        ShadowLooper.idleMainLooper();
        EditText name = saveAs.dialog.findViewById(R.id.misc_saveas_name);
        assertEquals("report", name.getText().toString());
        assertEquals(".docx", saveAs.tabsView.getExtensionLabel().getText().toString());

        name.setText("copy");
        ShadowLooper.idleMainLooper();
        assertTrue(saveAs.tabsView.getSaveButton().isEnabled());
        // Saving as copy writes copy.docx beside report.docx with the same three bytes, calls
        // finish once and closes the dialog.
        saveAs.tabsView.getSaveButton().performClick();
        ShadowLooper.idleMainLooper();
        File copy = new File(doc.getParentFile(), "copy.docx");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals(1, finished[0]);
        assertFalse(saveAs.dialog.isShowing());

        // the same name again, in other case: a question first, and nothing is written until it is answered
        saveAs.dialog.show();
        ShadowLooper.idleMainLooper();
        saveAs.tabsView.setFileNameText("COPY");
        // The source is rewritten to one byte before saving, so the final check shows that the
        // confirmed save copies the document's current content.
        Files.write(doc.toPath(), new byte[] {9});
        saveAs.tabsView.getSaveButton().performClick();
        ShadowLooper.idleMainLooper();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // While the question is open the count stays at 1, so nothing was saved yet; the positive
        // button completes the save and raises it to 2.
        assertEquals(1, finished[0]);
        ((cn.norvavio.moffice.common.beans.CustomDialog) question).getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, finished[0]);
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(new File(doc.getParentFile(), "COPY.docx").toPath()));
    }
}
