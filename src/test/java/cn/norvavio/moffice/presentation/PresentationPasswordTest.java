/*
 * Robolectric tests drive the Presentation activity through its password dialogs: setting open and
 * edit passwords, saving, reopening with a wrong then a right password, read-only opening,
 * cancelling, and opening a password-protected .ppt. Each test launches the activity on a file in
 * a temporary folder, then polls with PresentationTestFiles.waitFor until the editor or a dialog
 * is ready. Presentation.sPrevious is static, so it is cleared before each launch. ViewMode and
 * SlideManager are also read through static calls, so each check sees whichever presentation was
 * opened last.
 */
package cn.norvavio.moffice.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class PresentationPasswordTest {
	/**
	 * TemporaryFolder gives each test a fresh directory for its decks and saved copies and deletes
	 * it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		// Cleared here and again before every later launch, so a new activity does not start with
		// the previous one's value.
		Presentation.sPrevious = null;
		// Sets the purchase flag in the "pay" preferences; commit writes it synchronously, before
		// any activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit()
				.putBoolean("purchased_pay_p", true).commit();
	}

	/**
	 * Returns the most recently created dialog, which may already be dismissed, so callers check
	 * isShowing themselves.
	 */
	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Passwords set in the encrypt dialog are written on save; reopening asks for the open
	 * password (a wrong one is refused), then for the edit password, where read-only opens it: its
	 * save, insert and undo buttons stay disabled, and saving goes to save as.
	 */
	@Test
	public void passwordsWrittenOnSaveAreAskedWhenOpening() throws Exception {
		// makeDeck writes a deck that opens with three slides, as the slide count check further
		// down expects.
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		ActivityController<Presentation> first = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup();
		final Presentation p = first.get();
		// The deck loads before the editor is usable, so the test polls until the view mode
		// reaches EDIT_NORMAL.
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);

		p.findViewById(R.id.ppt_title_password).performClick();
		AlertDialog settings = latest();
		((EditText) settings.findViewById(R.id.ppt_open_password)).setText("open1");
		((EditText) settings.findViewById(R.id.ppt_edit_password)).setText("edit2");
		// The positive button applies both passwords; the next two assertions show the open
		// password is set and the deck is marked modified.
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition already holds, so this call is only here for whatever waitFor does before
		// it checks.
		PresentationTestFiles.waitFor(() -> true);
		assertTrue(p.isOpenPasswordSet());
		assertTrue(p.modified);

		p.save();
		// The title bar clears its modified mark once the save has finished, so the file holds
		// both passwords before the activity is destroyed.
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		first.pause().stop().destroy();

		Presentation.sPrevious = null;
		final Presentation q = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		// An encrypted file shows the password prompt instead of loading; the prompt is recognised
		// by its input field, since another dialog may be the latest one.
		PresentationTestFiles.waitFor(() -> latest() != null && latest().findViewById(R.id.ppt_password_input) != null
				&& latest().isShowing());
		AlertDialog open = latest();
		((EditText) open.findViewById(R.id.ppt_password_input)).setText("wrong");
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A wrong password keeps the prompt open and puts the wrong-password text in its hint.
		assertTrue(open.isShowing());
		assertEquals(q.getString(R.string.ppt_wrong_password),
				((TextView) open.findViewById(R.id.ppt_password_hint)).getText().toString());
		((EditText) open.findViewById(R.id.ppt_password_input)).setText("open1");
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(open.isShowing());

		// The edit password prompt is a separate dialog, so the test waits until the latest dialog
		// differs from the open prompt; its neutral button opens the deck read-only.
		PresentationTestFiles.waitFor(() -> latest() != open && latest().isShowing());
		latest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertTrue(q.isReadOnly());
		assertTrue(q.isOpenEncrypted());
		assertEquals(3, SlideManager.getSlideCount());

		// read only: save, insert and undo stay off, and a save does not write the file in place
		PresentationTestFiles.waitFor(() -> true);
		assertFalse(q.findViewById(R.id.ppt_title_save).isEnabled());
		assertFalse(q.findViewById(R.id.ppt_title_insert).isEnabled());
		assertFalse(q.findViewById(R.id.ppt_title_undo).isEnabled());
		// The file's bytes are captured so the test can show that saving a read-only deck leaves
		// the file untouched.
		byte[] before = java.nio.file.Files.readAllBytes(deck.toPath());
		q.save();
		PresentationTestFiles.waitFor(() -> true);
		// Save on a read-only deck opens the save-as dialog, which is recognised by its name
		// field.
		assertTrue(latest().findViewById(R.id.save_dialog_name) != null && latest().isShowing());
		org.junit.Assert.assertArrayEquals(before, java.nio.file.Files.readAllBytes(deck.toPath()));
		latest().dismiss();

		// Cancel on the open password prompt closes the presentation (it stayed loading)
		Presentation.sPrevious = null;
		final Presentation r = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> latest() != null && latest().findViewById(R.id.ppt_password_input) != null
				&& latest().isShowing() && latest().getButton(DialogInterface.BUTTON_NEGATIVE).getWidth() > 0);
		AlertDialog cancel = latest();
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		PresentationTestFiles.waitFor(() -> true);
		assertFalse(cancel.isShowing());
		// Cancelling the prompt finishes the activity, since no deck was ever loaded.
		assertTrue(r.isFinishing());
	}

	/**
	 * At 360 dp: the edit toolbar's Encrypt opens the password dialog again after it was closed (it opened
	 * once a screen: the dialog never said it had closed, so the toolbar held the screen for full).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void toolbarEncryptOpensAgain() throws Exception {
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// The Encrypt button sits in the toolbar menu, so the menu is opened first by tapping the
		// centre of its button.
		android.view.View menu = p.findViewById(R.id.ppt_tb_menu_button);
		PresentationTestFiles.windowTap(menu, menu.getWidth() / 2, menu.getHeight() / 2);
		android.view.View encrypt = p.findViewById(R.id.ppt_tb_password_button);
		// The scroll offset is the row's top plus the button's top within that row, which brings
		// Encrypt into view before it is tapped.
		p.findViewById(R.id.ppt_tb_menu_scroll_view).scrollTo(0, ((android.view.View) encrypt.getParent()).getTop() + encrypt.getTop());
		// A second pass checks that the dialog opens again after Cancel has closed it.
		for (int i = 0; i < 2; i++) {
			PresentationTestFiles.windowTap(encrypt, encrypt.getWidth() / 2, encrypt.getHeight() / 2);
			AlertDialog dialog = latest();
			assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ppt_open_password) != null);
			android.view.View cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			PresentationTestFiles.windowTap(cancel, cancel.getWidth() / 2, cancel.getHeight() / 2);
			assertFalse(dialog.isShowing());
		}
	}

	/**
	 * At 360 dp: a .ppt with an open password asks for it (it said the file could not be opened); a wrong one is
	 * refused, the right one opens its slide, and Save writes a .pptx copy that keeps the password.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptWithAnOpenPasswordAsksForIt() throws Exception {
		// POI encrypts the .ppt it writes with this current user password; it is reset to null
		// afterwards so later POI reads and writes in the test are not encrypted.
		org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword("pw1");
		org.apache.poi.hslf.usermodel.HSLFSlideShow ppt = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
		org.apache.poi.hslf.usermodel.HSLFTextBox box = ppt.createSlide().createTextBox();
		box.setText("Secret");
		box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 50, 400, 60));
		File deck = new File(tmp.getRoot(), "locked.ppt");
		ppt.write(deck);
		ppt.close();
		org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword(null);

		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		// The OK button must be laid out, because windowTap aims at the centre computed from its
		// size.
		PresentationTestFiles.waitFor(() -> latest() != null && latest().isShowing()
				&& latest().getButton(DialogInterface.BUTTON_POSITIVE).getWidth() > 0);
		AlertDialog open = latest();
		assertTrue(open.findViewById(R.id.ppt_password_input) != null);
		android.view.View ok = open.getButton(DialogInterface.BUTTON_POSITIVE);
		((EditText) open.findViewById(R.id.ppt_password_input)).setText("wrong");
		PresentationTestFiles.windowTap(ok, ok.getWidth() / 2, ok.getHeight() / 2);
		assertTrue(open.isShowing());
		assertEquals(p.getString(R.string.ppt_wrong_password),
				((TextView) open.findViewById(R.id.ppt_password_hint)).getText().toString());
		((EditText) open.findViewById(R.id.ppt_password_input)).setText("pw1");
		PresentationTestFiles.windowTap(ok, ok.getWidth() / 2, ok.getHeight() / 2);
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// The text box's text can only be read here if the right password decrypted the file.
		assertEquals("Secret", ((org.apache.poi.xslf.usermodel.XSLFTextShape) SlideManager.getSlide(0).getShapes().get(0)).getText());

		android.view.View save = p.findViewById(R.id.ppt_title_save);
		PresentationTestFiles.windowTap(save, save.getWidth() / 2, save.getHeight() / 2);
		AlertDialog saveAs = latest();
		android.view.View saveButton = saveAs.getButton(DialogInterface.BUTTON_POSITIVE);
		PresentationTestFiles.windowTap(saveButton, saveButton.getWidth() / 2, saveButton.getHeight() / 2);
		final File copy = new File(tmp.getRoot(), "locked.pptx");
		// Without a new name, the save-as dialog writes locked.pptx next to the .ppt, and the
		// activity's file path switches to that copy once the save is done.
		PresentationTestFiles.waitFor(() -> copy.getPath().equals(p.getFilePath()));
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = (org.apache.poi.xslf.usermodel.XMLSlideShow)
				org.apache.poi.sl.usermodel.SlideShowFactory.create(copy, "pw1", true);
		assertEquals("Secret", ((org.apache.poi.xslf.usermodel.XSLFTextShape) saved.getSlides().get(0).getShapes().get(0)).getText());
		saved.close();
	}
}
