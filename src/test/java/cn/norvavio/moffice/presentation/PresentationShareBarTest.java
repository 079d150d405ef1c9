package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.views.CustomListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PresentationShareBarTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void tap(CustomListView list, Rect r) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	/**
	 * Share mode, entered from the share dialog's "share slides": the share bar counts the slides picked in the list, and its share button
	 * draws them one under the other into one picture and offers the Weibo apps; edit leaves the
	 * mode, hides the bar and ends the list's multi-select.
	 */
	@Test
	public void shareBarCountsPicksAndSendsOnePicture() throws Exception {
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// the share dialog's "share slides" enters share mode (ShareModeClickListener)
		p.findViewById(R.id.ppt_title_share).performClick();
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(ViewMode.FUN_SHARE_WEIBO, ViewMode.getCurrent());
		View bar = p.findViewById(R.id.ppt_share_container);
		assertEquals(View.VISIBLE, bar.getVisibility());
		View share = p.findViewById(R.id.phone_ppt_share_container_share_btn);
		assertFalse(share.isEnabled());

		CustomListView list = p.getSlideController().getPrimaryListView();
		assertTrue(list.isShown());
		Bitmap before = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		list.draw(new android.graphics.Canvas(before));
		tap(list, p.getSlideController().getSlideModel().getItem(2).getBounds());
		tap(list, p.getSlideController().getSlideModel().getItem(0).getBounds());
		assertEquals("2 selected (up to 5)",
				((TextView) p.findViewById(R.id.phone_ppt_share_container_count_lbl)).getText().toString());
		assertTrue(share.isEnabled());
		// a picked slide's corner carries a tick where it had an empty box
		Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		list.draw(new android.graphics.Canvas(drawn));
		Rect r0 = p.getSlideController().getSlideModel().getItem(0).getBounds();
		int differ = 0;
		for (int x = 1; x <= 40; x++) {
			for (int y = 0; y < 40; y++) {
				differ += drawn.getPixel(r0.right - x, r0.top + y) != before.getPixel(r0.right - x, r0.top + y) ? 1 : 0;
			}
		}
		assertTrue(differ > 20);

		File picture = new File(System.getProperty("java.io.tmpdir"), "share");
		picture.delete();
		share.performClick();
		PresentationTestFiles.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Bitmap sent = BitmapFactory.decodeFile(picture.getPath());
		assertNotNull(sent);
		assertEquals(2 * sent.getWidth() * 3 / 4, sent.getHeight());

		ShadowDialog.getLatestDialog().dismiss();
		p.findViewById(R.id.phone_ppt_share_container_edit_btn).performClick();
		assertEquals(ViewMode.EDIT_NORMAL, ViewMode.getCurrent());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(unnamed.SlideLayout.MODE_NORMAL, unnamed.SlideLayout.currentMode);

		// Back leaves share mode too, and the list leaves multi-select (else a tap picks instead of opening the slide menu)
		p.findViewById(R.id.ppt_title_share).performClick();
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		p.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(ViewMode.EDIT_NORMAL, ViewMode.getCurrent());
		assertEquals(unnamed.SlideLayout.MODE_NORMAL, unnamed.SlideLayout.currentMode);
	}
}
