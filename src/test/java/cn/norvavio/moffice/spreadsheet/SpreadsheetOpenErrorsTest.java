/*
 * Opens files that cannot load normally in the Spreadsheet activity and checks what the user is
 * shown. Encrypted workbooks are built with POI's agile encryption. The loader runs on a thread
 * named "et-load" and blocks while waiting for a password. The tests therefore wait both for the
 * prompt dialog and for that thread to be in WAITING before answering. Dialogs are found through
 * ShadowDialog's latest dialog; passing the previous one keeps a test from mistaking an old dialog
 * for a new one. Outcomes are checked through toasts, dialog texts and views, whether a book was
 * loaded, and whether the activity is finishing.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** Error paths: missing file, password prompt (right, wrong and empty password), unsupported file (its message, Close, Back). */
@RunWith(RobolectricTestRunner.class)
public class SpreadsheetOpenErrorsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds the activity with the open intent for the path and runs it through setup. The load
   * therefore starts before the test code continues.
   */
  private static Spreadsheet start(File f) {
    return Robolectric.buildActivity(Spreadsheet.class, SheetTestSupport.openIntent(f.getPath())).setup().get();
  }

  /** Idles the UI until a dialog (other than an earlier one) is showing. */
  private static Dialog awaitDialog(Dialog previous) throws Exception {
    // Up to 400 rounds of idling the main looper and sleeping 25 ms give about 10 s. A dialog
    // equal to previous is skipped even while it is still showing.
    for (int i = 0; i < 400; i++) {
      shadowOf(android.os.Looper.getMainLooper()).idle();
      Dialog d = ShadowDialog.getLatestDialog();
      if (d != null && d != previous && d.isShowing()) return d;
      Thread.sleep(25);
    }
    throw new AssertionError("no dialog");
  }

  /** Waits until the loader thread sleeps on its password lock, so the answer cannot be missed. */
  private static void awaitLoaderWaiting() throws Exception {
    // Scans every live thread for "et-load" in state WAITING, up to 400 times with 10 ms sleeps,
    // about 4 s. A thread in TIMED_WAITING does not match.
    for (int i = 0; i < 400; i++) {
      for (Thread t : Thread.getAllStackTraces().keySet()) {
        if (t.getName().equals("et-load") && t.getState() == Thread.State.WAITING) return;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("loader not waiting");
  }

  /**
   * Writes a plain workbook, then encrypts its bytes into a POIFS container saved as locked.xlsx.
   * Each call reuses the same two file names in the test's folder.
   */
  private File encrypted(String password) throws Exception {
    File plain = SheetTestSupport.makeWorkbook(tmp.getRoot(), "plain.xlsx");
    File f = new File(tmp.getRoot(), "locked.xlsx");
    try (POIFSFileSystem fs = new POIFSFileSystem()) {
      Encryptor enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
      // The password is set on the encryptor before its data stream is opened.
      enc.confirmPassword(password);
      try (OutputStream os = enc.getDataStream(fs); FileInputStream in = new FileInputStream(plain)) {
        byte[] buf = new byte[8192];
        // Copies the plain file in chunks of up to 8192 bytes. The loop stops when read returns −1
        // at end of file.
        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
      }
      // The container is written only after the inner try has closed the encrypting stream.
      try (OutputStream out = new FileOutputStream(f)) { fs.writeFilesystem(out); }
    }
    return f;
  }

  @Test
  public void missingFileShowsAToastAndLoadsNothing() throws Exception {
    // gone.xlsx is never created, so the path points at nothing.
    Spreadsheet s = start(new File(tmp.getRoot(), "gone.xlsx"));
    SheetTestSupport.idle();
    assertEquals(s.getString(R.string.et_file_not_found), ShadowToast.getTextOfLatestToast());
    assertNull(s.getBook());
  }

  @Test
  public void passwordPromptOpensWithTheRightPasswordAndRetryDialogOnWrongOne() throws Exception {
    File f = encrypted("pw1");
    Spreadsheet s = start(f);
    // Waiting for the loader to be parked before clicking ensures the password arrives while the
    // loader is waiting for it.
    Dialog prompt = awaitDialog(null);
    awaitLoaderWaiting();
    ((EditText) prompt.findViewById(R.id.sheet_password_input)).setText("pw1");
    ((CustomDialog) prompt).getPositiveButton().performClick();
    SheetTestSupport.waitLoaded(s);
    assertNotNull(s.getBook());
    assertEquals("Data", s.getBook().getSheet(0).name());

    // A second activity opens the same file. Passing prompt stops awaitDialog from returning the
    // first prompt again.
    Spreadsheet s2 = start(f);
    Dialog prompt2 = awaitDialog(prompt);
    awaitLoaderWaiting();
    ((EditText) prompt2.findViewById(R.id.sheet_password_input)).setText("wrong");
    ((CustomDialog) prompt2).getPositiveButton().performClick();
    // A wrong password does not load the book. A new dialog appears, carrying the
    // sheet_password_wrong message.
    CustomDialog retry = (CustomDialog) awaitDialog(prompt2);
    assertEquals(s2.getString(R.string.sheet_password_wrong), retry.getMessage().toString());
    assertNull(s2.getBook());

    Spreadsheet s3 = start(f); // an empty password goes the way a wrong one goes
    Dialog prompt3 = awaitDialog(retry);
    awaitLoaderWaiting();
    ((CustomDialog) prompt3).getPositiveButton().performClick();
    assertEquals(s3.getString(R.string.sheet_password_wrong), ((CustomDialog) awaitDialog(prompt3)).getMessage().toString());
    assertNull(s3.getBook());
  }

  @Test
  public void unreadableFileShowsTheUnsupportedDialog() throws Exception {
    File f = new File(tmp.getRoot(), "notes.xlsx");
    // Text bytes under an .xlsx name make a file that has the right extension but cannot be read
    // as a workbook.
    try (FileOutputStream out = new FileOutputStream(f)) { out.write("just some text, not a workbook".getBytes("UTF-8")); }
    Spreadsheet s = start(f);
    Dialog d = awaitDialog(null);
    assertEquals(f.getPath(), ((TextView) d.findViewById(R.id.et_unsupported_file_path)).getText().toString());
    java.util.ArrayList<android.view.View> message = new java.util.ArrayList<>();
    // Exactly one view in the dialog shows the documentmanager_nosupport text, and it must be
    // shown on screen.
    d.getWindow().getDecorView().findViewsWithText(message, s.getString(R.string.documentmanager_nosupport), android.view.View.FIND_VIEWS_WITH_TEXT);
    assertTrue(message.size() == 1 && message.get(0).isShown());
    TextView close = (TextView) d.findViewById(R.id.et_unsupported_close);
    assertEquals(s.getString(R.string.close), close.getText().toString());
    // A nonzero width and height show the Close button was laid out and can actually be tapped.
    assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
    close.performClick();
    assertFalse(d.isShowing());
    assertNull(s.getBook());

    Spreadsheet s2 = start(f); // Back closes it too, with the editor
    Dialog d2 = awaitDialog(d);
    // Back is dispatched straight to the dialog's decor view, as a DOWN followed by an UP.
    for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) d2.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    SheetTestSupport.idle();
    assertFalse(d2.isShowing());
    // Closing the dialog with Back also finishes the editor activity, unlike Close in the first
    // half.
    assertTrue(s2.isFinishing());
  }
}
