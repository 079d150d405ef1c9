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
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		Presentation.sPrevious = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit()
				.putBoolean("purchased_pay_p", true).commit();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * R2: passwords set in the encrypt dialog are written on save; reopening asks for the open
	 * password (a wrong one is refused), then for the edit password, where read-only opens it: its
	 * save, insert and undo buttons stay disabled, and saving goes to save as.
	 */
	@Test
	public void passwordsWrittenOnSaveAreAskedWhenOpening() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		ActivityController<Presentation> first = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup();
		final Presentation p = first.get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);

		p.findViewById(R.id.ppt_title_password).performClick();
		AlertDialog settings = latest();
		((EditText) settings.findViewById(R.id.ppt_open_password)).setText("open1");
		((EditText) settings.findViewById(R.id.ppt_edit_password)).setText("edit2");
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PresentationTestFiles.waitFor(() -> true);
		assertTrue(p.isOpenPasswordSet());
		assertTrue(p.modified);

		p.save();
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		first.pause().stop().destroy();

		Presentation.sPrevious = null;
		final Presentation q = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> latest() != null && latest().findViewById(R.id.ppt_password_input) != null
				&& latest().isShowing());
		AlertDialog open = latest();
		((EditText) open.findViewById(R.id.ppt_password_input)).setText("wrong");
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(open.isShowing());
		assertEquals(q.getString(R.string.ppt_wrong_password),
				((TextView) open.findViewById(R.id.ppt_password_hint)).getText().toString());
		((EditText) open.findViewById(R.id.ppt_password_input)).setText("open1");
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(open.isShowing());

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
		byte[] before = java.nio.file.Files.readAllBytes(deck.toPath());
		q.save();
		PresentationTestFiles.waitFor(() -> true);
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
		assertTrue(r.isFinishing());
	}

	/**
	 * R2 at 360 dp: the edit toolbar's Encrypt opens the password dialog again after it was closed (it opened
	 * once a screen: the dialog never said it had closed, so the toolbar held the screen for full).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void toolbarEncryptOpensAgain() throws Exception {
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		android.view.View menu = p.findViewById(R.id.ppt_tb_menu_button);
		PresentationTestFiles.windowTap(menu, menu.getWidth() / 2, menu.getHeight() / 2);
		android.view.View encrypt = p.findViewById(R.id.ppt_tb_password_button);
		p.findViewById(R.id.ppt_tb_menu_scroll_view).scrollTo(0, ((android.view.View) encrypt.getParent()).getTop() + encrypt.getTop());
		for (int i = 0; i < 2; i++) {
			PresentationTestFiles.windowTap(encrypt, encrypt.getWidth() / 2, encrypt.getHeight() / 2);
			AlertDialog dialog = latest();
			assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ppt_open_password) != null);
			android.view.View cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			PresentationTestFiles.windowTap(cancel, cancel.getWidth() / 2, cancel.getHeight() / 2);
			assertFalse(dialog.isShowing());
		}
	}
}
