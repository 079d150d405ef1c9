package cn.norvavio.moffice.presentation;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationExitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opened from the document manager with FLAG_ANIM, edited, Back and save: the exit ad
	 * step (no ad in this build) hands on to the zoom back to the thumbnail, and the editor closes;
	 * the saved file's thumbnail is there for the document manager.
	 */
	@Test
	public void saveOnExitRunsExitAdThenZoomsClosed() throws Exception {
		Presentation.sPrevious = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit()
				.putBoolean("purchased_pay_p", true).commit();
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		Intent intent = OfficeApp.getInstance().createOpenIntent(null, deck.getPath(), null, true, null, false, true);
		final Presentation p = Robolectric.buildActivity(Presentation.class, intent).setup().get();
		PresentationTestFiles.waitFor(() -> !p.isAnimating && ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		new File(OfficeApp.getInstance().getThumbnailPath(deck.getPath())).delete();
		p.insertSlide(0, -1, -1);
		// the zoom back runs from slide 1's rendered image, which a loaded machine may not have written yet
		PresentationTestFiles.waitFor(() -> unnamed.BitmapUtil.getSlideBitmap(0) != null);

		final AtomicBoolean closing = new AtomicBoolean();
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
		PresentationTestFiles.waitFor(() -> {
			closing.compareAndSet(false, ViewMode.getCurrent() == ViewMode.CLOSING);
			return p.isFinishing();
		});
		assertTrue(closing.get());
		assertTrue(OfficeApp.getInstance().hasThumbnail(deck.getPath()));
		assertEquals(4, new org.apache.poi.xslf.usermodel.XMLSlideShow(new java.io.FileInputStream(deck))
				.getSlides().size());
	}

	/**
	 * At 360 dp: Back on an unchanged deck opened with FLAG_ANIM zooms it back to the thumbnail's size, no smaller
	 * (the zoom took one step more: its last frame was smaller than the thumbnail).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void closeZoomEndsAtTheThumbnail() throws Exception {
		Presentation.sPrevious = null;
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		Intent intent = OfficeApp.getInstance().createOpenIntent(null, deck.getPath(), null, true, null, false, true);
		final Presentation p = Robolectric.buildActivity(Presentation.class, intent).setup().get();
		PresentationTestFiles.waitFor(() -> !p.isAnimating && ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		PresentationTestFiles.waitFor(() -> unnamed.BitmapUtil.getSlideBitmap(0) != null);
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PresentationTestFiles.waitFor(() -> p.isFinishing());
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.graphics.Rect thumbnail = OfficeApp.getInstance().getThumbnailRect(p, deck.getPath());
		android.graphics.RectF last = p.getWorkspace().getEditArea().getMainSlideView().getSlideBounds();
		assertTrue(last + " " + thumbnail, last.width() >= thumbnail.width() && last.height() >= thumbnail.height());
	}
}
