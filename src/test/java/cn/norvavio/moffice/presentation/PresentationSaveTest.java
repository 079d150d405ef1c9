package cn.norvavio.moffice.presentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.ui.views.CustomListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationSaveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		Presentation.sPrevious = null;
	}

	private static void setPaid(boolean paid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit()
				.putBoolean("purchased_pay_p", paid).commit();
	}

	private static Presentation open(String path) throws Exception {
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(path))
				.setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		return p;
	}

	/** Back pressed and released on a dialog. */
	private static void back(Dialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Back pressed on the screen. */
	private static void back(Presentation p) {
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A tap on the view's centre (x, y: the view's pixels when given). */
	private static void tap(android.view.View v, float x, float y) {
		assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The slide list's "+" adds a slide at the end. */
	private static void addSlide(Presentation p) throws Exception {
		CustomListView list = p.getSlideController().getPrimaryListView();
		list.setSelection(SlideManager.getSlideCount());
		Rect r = p.getSlideController().getSlideModel().getTailItem().getBounds();
		tap(list, r.centerX(), r.centerY());
		PresentationTestFiles.waitFor(() -> true);
	}

	/** Opens the second deck while the first (stopped, modified) is kept; the takeover prompt shows. */
	private static ActivityController<Presentation> takeover(File second) {
		ActivityController<Presentation> b = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(second.getPath())).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return b;
	}

	/**
	 * Save is refused while pay_p is not bought; once bought, save as writes a copy (its name in
	 * both titles); Back on the exit prompt keeps editing (a save then does not close), and back
	 * on the modified copy prompts, saves and closes; the copy reopens with the added slides.
	 */
	@Test
	public void saveAsAndSaveOnExitKeepTheEdit() throws Exception {
		setPaid(false);
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		byte[] before = Files.readAllBytes(deck.toPath());
		final Presentation p = open(deck.getPath());
		p.insertSlide(0, -1, -1);
		assertEquals(4, SlideManager.getSlideCount());
		p.save();
		PresentationTestFiles.waitFor(() -> true);
		assertArrayEquals(before, Files.readAllBytes(deck.toPath()));
		assertTrue(p.getWorkspace().getTitleBar().isModified());

		setPaid(true);
		p.findViewById(R.id.ppt_title_saveas).performClick();
		PresentationTestFiles.waitFor(() -> true);
		AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) saveAs.findViewById(R.id.save_dialog_folder)).setText(tmp.getRoot().getPath());
		((EditText) saveAs.findViewById(R.id.save_dialog_name)).setText("copy");
		saveAs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File copy = new File(tmp.getRoot(), "copy.pptx");
		PresentationTestFiles.waitFor(() -> copy.getPath().equals(p.getFilePath()));
		assertTrue(copy.isFile());
		assertEquals("copy.pptx", ((android.widget.TextView) p.findViewById(R.id.ppt_tb_title_view)).getText().toString());

		p.insertSlide(3, -1, -1);
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().onBackPressed();
		p.findViewById(R.id.ppt_title_save).performClick();
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		PresentationTestFiles.waitFor(() -> true);
		assertTrue(!p.isFinishing());
		p.insertSlide(3, -1, -1);
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CustomDialog prompt = (CustomDialog) ShadowDialog.getLatestDialog();
		prompt.getPositiveButton().performClick();
		PresentationTestFiles.waitFor(() -> p.isFinishing());

		open(copy.getPath());
		assertEquals(6, SlideManager.getSlideCount());
		assertArrayEquals(before, Files.readAllBytes(deck.toPath()));
	}

	/**
	 * The save-as dialog is built for each document: after a deck's save as to out/copy, a .ppt
	 * opened next offers its own folder and name when saved.
	 */
	@Test
	public void saveAsDialogOffersTheDocumentsOwnName() throws Exception {
		setPaid(true);
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath());
		p.findViewById(R.id.ppt_title_saveas).performClick();
		PresentationTestFiles.waitFor(() -> true);
		AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
		final File out = new File(tmp.getRoot(), "out");
		((EditText) saveAs.findViewById(R.id.save_dialog_folder)).setText(out.getPath());
		((EditText) saveAs.findViewById(R.id.save_dialog_name)).setText("copy");
		saveAs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PresentationTestFiles.waitFor(() -> new File(out, "copy.pptx").getPath().equals(p.getFilePath()));

		File old = ppt("old");
		Presentation q = open(old.getPath());
		q.findViewById(R.id.ppt_title_save).performClick();
		PresentationTestFiles.waitFor(() -> true);
		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(second != saveAs && second.isShowing());
		assertEquals(tmp.getRoot().getPath(),
				((EditText) second.findViewById(R.id.save_dialog_folder)).getText().toString());
		assertEquals("old", ((EditText) second.findViewById(R.id.save_dialog_name)).getText().toString());
		second.dismiss();
	}

	/**
	 * A deck left (Home) with its save-as dialog open is taken over by the next deck opened; that
	 * deck's save as shows its own dialog (the one left on the closed activity does not hold it back).
	 */
	@Test
	public void saveAsAfterATakeoverOfADeckWithItsDialogOpen() throws Exception {
		setPaid(true);
		File first = PresentationTestFiles.makeDeck(tmp.getRoot());
		File second = new File(tmp.getRoot(), "second.pptx");
		Files.copy(first.toPath(), second.toPath());
		org.robolectric.android.controller.ActivityController<Presentation> a = Robolectric.buildActivity(
				Presentation.class, PresentationTestFiles.openIntent(first.getPath())).setup();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		a.get().findViewById(R.id.ppt_title_saveas).performClick();
		Dialog left = ShadowDialog.getLatestDialog();
		assertTrue(left.isShowing());
		a.pause().stop();

		final Presentation b = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(second.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> a.get().isFinishing());
		a.destroy();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& second.getPath().equals(SlideManager.getPath()));
		b.findViewById(R.id.ppt_title_saveas).performClick();
		AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(saveAs != left && saveAs.isShowing());
		assertEquals("second", ((EditText) saveAs.findViewById(R.id.save_dialog_name)).getText().toString());
		saveAs.dismiss();
	}

	/**
	 * A second presentation opened while the first has changes offers to save them first;
	 * cancel goes back to the first, still edited (Back there prompts); choosing save writes the
	 * first file, then the second one opens.
	 */
	@Test
	public void takeoverSavesTheOlderInstance() throws Exception {
		setPaid(true);
		File first = PresentationTestFiles.makeDeck(tmp.getRoot());
		File second = new File(tmp.getRoot(), "second.pptx");
		java.nio.file.Files.copy(first.toPath(), second.toPath());
		org.robolectric.android.controller.ActivityController<Presentation> a = Robolectric.buildActivity(
				Presentation.class, PresentationTestFiles.openIntent(first.getPath())).setup();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		a.get().insertSlide(2, -1, -1);
		a.pause().stop();
		org.robolectric.android.controller.ActivityController<Presentation> cancelled = Robolectric.buildActivity(
				Presentation.class, PresentationTestFiles.openIntent(second.getPath())).setup();
		((CustomDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
		cancelled.pause().stop().destroy();
		a.restart().start().resume();
		back(a.get());
		assertTrue(!a.get().isFinishing() && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		a.pause().stop();

		final Presentation b = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(second.getPath())).setup().get();
		CustomDialog prompt = (CustomDialog) ShadowDialog.getLatestDialog();
		prompt.getPositiveButton().performClick();
		PresentationTestFiles.waitFor(() -> b.getFilePath().equals(second.getPath())
				&& ViewMode.getCurrent() == ViewMode.EDIT_NORMAL && SlideManager.getPath() != null
				&& SlideManager.getPath().equals(second.getPath()));
		assertTrue(a.get().isFinishing());
		assertSlides(first, 4);
	}

	/**
	 * A modified .ppt taken over by the next deck gets the save-as dialog on Save; a failed save
	 * keeps it and says so, it closes once the file is written, and a second .ppt taken over the same
	 * way shows its own.
	 */
	@Test
	public void takeoverSaveAsDialogClosesAndTheNextShowsItsOwn() throws Exception {
		setPaid(true);
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		Dialog first = null;
		for (String name : new String[] { "a", "b" }) {
			File old = ppt(name);
			org.robolectric.android.controller.ActivityController<Presentation> a = Robolectric.buildActivity(
					Presentation.class, PresentationTestFiles.openIntent(old.getPath())).setup();
			PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
					&& old.getPath().equals(SlideManager.getPath()));
			a.get().insertSlide(0, -1, -1);
			a.pause().stop();
			Presentation b = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(deck.getPath()))
					.setup().get();
			((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
			PresentationTestFiles.waitFor(() -> true);
			AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(saveAs != first && saveAs.isShowing());
			EditText folder = (EditText) saveAs.findViewById(R.id.save_dialog_folder);
			folder.setText(new File(deck, "sub").getPath());
			saveAs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			PresentationTestFiles.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(b.getString(R.string.public_open_file_failed)));
			assertTrue(saveAs.isShowing());
			folder.setText(tmp.getRoot().getPath());
			saveAs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			PresentationTestFiles.waitFor(() -> a.get().isFinishing() && b.slideTasks != null);
			assertTrue(!saveAs.isShowing() && new File(tmp.getRoot(), name + ".pptx").isFile());
			a.destroy();
			first = saveAs;
		}
	}

	/**
	 * Back on the takeover prompt leaves as its Cancel does: the older deck takes
	 * taps again and Back there asks to save; the saved file holds the added slide.
	 */
	@Test
	public void takeoverBackLeavesTheOlderDeckEditing() throws Exception {
		setPaid(true);
		File first = PresentationTestFiles.makeDeck(tmp.getRoot());
		File second = new File(tmp.getRoot(), "second.pptx");
		Files.copy(first.toPath(), second.toPath());
		ActivityController<Presentation> a = openEditedAndLeave(first);
		ActivityController<Presentation> b = takeover(second);
		back(ShadowDialog.getLatestDialog());
		assertTrue(b.get().isFinishing());
		back(b.get()); // a second Back reaches the closing screen
		b.pause().stop().destroy();
		a.restart().start().resume();
		Presentation p = a.get();
		Rect r = p.getWorkspace().getSlideRect();
		java.awt.geom.Rectangle2D title = ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(3))
				.getShapes().get(0).getAnchor();
		float s = r.width() / 720f;
		tap(p.findViewById(R.id.edit_ScrollView), r.left + (float) title.getCenterX() * s,
				r.top + (float) title.getCenterY() * s);
		assertEquals(0, p.getSlideView().getSelectedShape());
		backSavesSlides(a, first, 4);
	}

	/**
	 * Save on the takeover prompt of a modified .ppt, then Cancel in its save-as
	 * dialog, leaves as the prompt's Cancel does: Back on the older deck asks to save, and its save
	 * as writes a .pptx holding the added slide.
	 */
	@Test
	public void takeoverSaveAsCancelLeavesTheOlderDeckEditing() throws Exception {
		setPaid(true);
		File old = ppt("old");
		ActivityController<Presentation> a = openEditedAndLeave(old);
		ActivityController<Presentation> b = takeover(PresentationTestFiles.makeDeck(tmp.getRoot()));
		((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
		AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
		saveAs.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		PresentationTestFiles.waitFor(() -> b.get().isFinishing());
		b.pause().stop().destroy();
		a.restart().start().resume();
		assertEquals(ViewMode.EDIT_NORMAL, ViewMode.getCurrent());
		back(a.get());
		((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
		PresentationTestFiles.waitFor(() -> true);
		AlertDialog own = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(own != saveAs && own.isShowing());
		own.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File pptx = new File(tmp.getRoot(), "old.pptx");
		PresentationTestFiles.waitFor(() -> pptx.isFile() && !own.isShowing());
		assertSlides(pptx, 2);
	}

	/**
	 * A tap beside the takeover prompt leaves it open; a failed save from it says so
	 * and goes back to the older deck, still edited: Back there asks to save, and the saved file
	 * holds the added slide.
	 */
	@Test
	public void takeoverFailedSaveLeavesTheOlderDeckEditing() throws Exception {
		setPaid(true);
		File first = PresentationTestFiles.makeDeck(tmp.getRoot());
		File second = new File(tmp.getRoot(), "second.pptx");
		Files.copy(first.toPath(), second.toPath());
		ActivityController<Presentation> a = openEditedAndLeave(first);
		File blocker = new File(first.getPath() + ".tmp");
		blocker.mkdir();
		ActivityController<Presentation> b = takeover(second);
		CustomDialog prompt = (CustomDialog) ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		prompt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, -100, 0));
		prompt.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, -100, 0));
		PresentationTestFiles.waitFor(() -> true);
		assertTrue(prompt.isShowing());
		prompt.getPositiveButton().performClick();
		PresentationTestFiles.waitFor(() -> b.get().isFinishing()
				&& org.robolectric.shadows.ShadowToast.showedToast(b.get().getString(R.string.ppt_savefailed)));
		b.pause().stop().destroy();
		a.restart().start().resume();
		blocker.delete();
		backSavesSlides(a, first, 4);
	}

	/**
	 * Back on a deck opened over an unchanged one, within the takeover's half second,
	 * closes it, and the older deck (released) closes too; the other deck does not load.
	 */
	@Test
	public void backDuringTheTakeoverHandoverClosesBothScreens() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		ActivityController<Presentation> a = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		a.pause().stop();
		ActivityController<Presentation> b = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.newFolder()).getPath())).setup();
		back(b.get());
		b.pause().stop().destroy();
		PresentationTestFiles.waitFor(() -> a.get().isFinishing());
		assertEquals(null, b.get().getWorkspace());
	}

	/**
	 * Save on the takeover prompt, then Back at once on the new screen (closed before
	 * the save ends): the file holds the change, and the older deck edits again and saves on Back.
	 */
	@Test
	public void takeoverSaveThenBackLeavesTheOlderDeckEditing() throws Exception {
		setPaid(true);
		File first = PresentationTestFiles.makeDeck(tmp.getRoot());
		ActivityController<Presentation> a = openEditedAndLeave(first);
		ActivityController<Presentation> b = takeover(PresentationTestFiles.makeDeck(tmp.newFolder()));
		((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
		back(b.get());
		b.pause().stop().destroy();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertSlides(first, 4);
		a.restart().start().resume();
		addSlide(a.get());
		backSavesSlides(a, first, 5);
	}

	/**
	 * As above, but the changed deck is a .ppt: Save on the prompt, a name typed in the
	 * save-as dialog and its Save (taps through their windows), then Back on the new screen: the
	 * deck is saved under the new name and edits again.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void takeoverSaveAsThenBackLeavesTheOlderDeckEditing() throws Exception {
		setPaid(true);
		ActivityController<Presentation> a = openEditedAndLeave(ppt("old"));
		ActivityController<Presentation> b = takeover(PresentationTestFiles.makeDeck(tmp.getRoot()));
		CustomDialog prompt = (CustomDialog) ShadowDialog.getLatestDialog();
		centreTap(prompt.getPositiveButton());
		AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText name = (EditText) saveAs.findViewById(R.id.save_dialog_name);
		centreTap(name);
		android.view.inputmethod.InputConnection ic = name.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
		ic.setSelection(0, name.length());
		ic.commitText("renamed", 1);
		centreTap(saveAs.getButton(DialogInterface.BUTTON_POSITIVE));
		back(b.get());
		b.pause().stop().destroy();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		File renamed = new File(tmp.getRoot(), "renamed.pptx");
		assertSlides(renamed, 2);
		a.restart().start().resume();
		addSlide(a.get());
		backSavesSlides(a, renamed, 3);
	}

	/**
	 * At 360 dp: after an edit the edit toolbar's Save is on and saves the deck (it stayed off: nothing turned
	 * it on once the deck changed, and with the title bar hidden by an earlier save it was the only Save in reach).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void editToolbarSaveSavesAnEditedDeck() throws Exception {
		setPaid(true);
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = open(deck.getPath());
		addSlide(p);
		centreTap(p.findViewById(R.id.ppt_tb_menu_button));
		android.view.View save = p.findViewById(R.id.ppt_tb_save_button), menu = p.findViewById(R.id.ppt_tb_menu_scroll_view);
		PresentationTestFiles.waitFor(() -> menu.getHeight() > 0);
		int[] at = new int[2], top = new int[2];
		save.getLocationInWindow(at);
		menu.getLocationInWindow(top);
		menu.scrollBy(0, at[1] - top[1]);
		centreTap(save);
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		assertSlides(deck, 4);
	}

	/** A tap through v's window (a dialog's here) on v's centre. */
	private static void centreTap(android.view.View v) throws Exception {
		PresentationTestFiles.windowTap(v, v.getWidth() / 2, v.getHeight() / 2);
	}

	/** Opens the deck, adds a slide through the slide list and leaves the screen. */
	private ActivityController<Presentation> openEditedAndLeave(File deck) throws Exception {
		ActivityController<Presentation> a = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		addSlide(a.get());
		a.pause().stop();
		return a;
	}

	/** Back on the deck asks to save its changes; Save writes the file, which POI reads with n slides. */
	private void backSavesSlides(ActivityController<Presentation> a, File deck, int n) throws Exception {
		back(a.get());
		((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
		PresentationTestFiles.waitFor(() -> a.get().isFinishing());
		assertSlides(deck, n);
	}

	/** A .ppt of one slide made with POI, name.ppt in the test folder. */
	private File ppt(String name) throws Exception {
		org.apache.poi.hslf.usermodel.HSLFSlideShow ppt = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
		ppt.createSlide();
		File old = new File(tmp.getRoot(), name + ".ppt");
		ppt.write(old);
		ppt.close();
		return old;
	}

	/** POI reads n slides from the deck. */
	private static void assertSlides(File deck, int n) throws Exception {
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		assertEquals(n, saved.getSlides().size());
		saved.close();
	}
}
