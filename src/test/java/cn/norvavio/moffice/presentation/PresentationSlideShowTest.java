/*
 * Robolectric tests of the slide show started from the editor of Presentation. Each test writes a
 * deck into a temporary folder with PresentationTestFiles, opens it through the activity's intent
 * and waits until ViewMode reports EDIT_NORMAL before touching any view. From there it starts the
 * show with the play button and checks the window flags, which views show, the current slide and
 * whether a transition is playing. Two tests first append transition XML to the second slide with
 * POI and XmlBeans, then save the file. Static state in Presentation and SharePlayState is reset
 * before or after the tests that use it.
 */
package cn.norvavio.moffice.presentation;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.norvavio.moffice.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationSlideShowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		// sPrevious is static, so it is set to null here so every test starts from it empty.
		Presentation.sPrevious = null;
	}

	/** Play goes full screen with the play bar; keys page through the slides; back ends the show, back to the editor with its slide list. */
	@Test
	public void playAndPageWithKeys() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		// Loading ends with ViewMode at EDIT_NORMAL; the play button is used only after that.
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);

		p.findViewById(R.id.ppt_title_play).performClick();
		assertEquals(ViewMode.DISPLAY, ViewMode.getCurrent());
		assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, p.findViewById(R.id.ppt_play_bar).getVisibility());
		// In the show the activity has no action bar, so getActionBar returns null.
		assertEquals(null, p.getActionBar());
		assertEquals(View.GONE, p.getWorkspace().getEditPanel().getSlideImage().getVisibility()); // no notes mark over the show

		// From slide index 0, one right key and one space give index 2. The indicator counts from
		// one, so a three-slide deck shows "3 / 3".
		p.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		p.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		assertEquals(2, p.getWorkspace().getCurrentSlide());
		assertEquals("3 / 3", ((android.widget.TextView) p.findViewById(R.id.ppt_page_indicator)).getText().toString());
		// Page up goes back one slide, from index 2 to 1; the left key below then returns to 0.
		p.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
		assertEquals(1, p.getWorkspace().getCurrentSlide());
		p.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(ViewMode.EDIT_NORMAL, ViewMode.getCurrent());
		// Leaving the show clears FLAG_FULLSCREEN from the window.
		assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
		// the editor's slide list and its bar are back
		assertTrue(p.getSlideController().getPrimaryListView().isShown());
		assertTrue(p.findViewById(R.id.ppt_panel_next_slide).isShown());
		// The current slide is index 0 again, whose notes mark the editor shows.
		assertTrue(p.getWorkspace().getEditPanel().getSlideImage().isShown()); // slide 1's notes mark is back
	}

	/** A slide with a wipe transition is wiped in over some frames when the show reaches it. */
	@Test
	public void transitionIsPlayed() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		// The cursor works on the second slide (index 1), the one the show reaches after one right
		// key.
		org.apache.xmlbeans.XmlCursor c = show.getSlides().get(1).getXmlObject().newCursor();
		// At the end token of the slide element, new elements become its last children.
		c.toEndToken();
		String p = "http://schemas.openxmlformats.org/presentationml/2006/main";
		// beginElement leaves the cursor inside the new element, so wipe nests in transition and
		// dir="r" is set on wipe.
		c.beginElement("transition", p);
		c.beginElement("wipe", p);
		c.insertAttributeWithValue("dir", "r");
		// The cursor is released before the deck is written.
		c.dispose();
		java.io.FileOutputStream out = new java.io.FileOutputStream(deck);
		show.write(out);
		out.close();
		show.close();

		final Presentation pr = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		pr.findViewById(R.id.ppt_title_play).performClick();
		// One right key moves to index 1, which has the wipe, so a transition starts.
		pr.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(pr.getSlideView().isPlayingTransition());
		// Two seconds of main-looper time run the transition's frames; afterwards it has ended and
		// the page view shows index 1.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(!pr.getSlideView().isPlayingTransition());
		assertEquals(1, pr.getSlideView().getPageView().getIndex());
	}

	/**
	 * At 360 dp: a transition written as PowerPoint 2010 on writes it (p:transition in an mc:AlternateContent's
	 * choice) is played when the show's next button reaches its slide (only a bare p:transition was read).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void transitionInAlternateContentIsPlayed() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		org.apache.xmlbeans.XmlCursor c = show.getSlides().get(1).getXmlObject().newCursor();
		c.toEndToken();
		// Builds mc:AlternateContent, then mc:Choice with Requires="p14", then p:transition
		// holding p:fade, each element nested in the one before.
		c.beginElement("AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		c.beginElement("Choice", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		c.insertAttributeWithValue("Requires", "p14");
		c.beginElement("transition", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.beginElement("fade", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.dispose();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(deck)) {
			show.write(out);
		}
		show.close();
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// Here play and next are reached through windowTap rather than performClick.
		PresentationTestFiles.windowTap(p.findViewById(R.id.ppt_title_play), 20, 20);
		PresentationTestFiles.windowTap(p.findViewById(R.id.ppt_play_next), 20, 20);
		assertTrue(p.getSlideView().isPlayingTransition());
	}

	/** In the show the laser pen lies over the slide; a tap on it moves to the next slide. */
	@Test
	public void laserPenPagesTheShow() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation pr = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// The pen stays hidden while editing and shows only in the show.
		assertEquals(View.GONE, pr.findViewById(R.id.ppt_laser_pen).getVisibility());
		pr.findViewById(R.id.ppt_title_play).performClick();
		View pen = pr.findViewById(R.id.ppt_laser_pen);
		assertEquals(View.VISIBLE, pen.getVisibility());
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 40 ms apart, make a tap on the pen.
		pen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 250, 100, 0));
		pen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 250, 100, 0));
		// One second of main-looper time lets the page move finish, leaving index 1, the second
		// slide.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, pr.getWorkspace().getCurrentSlide());
	}

	/** A share play rejoined at another app's launch tells that app the session's connect code. */
	@Test
	public void rejoinLaunchedByAnotherAppBroadcastsTheConnectCode() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(deck.getPath())
				.putExtra("cn.norvavio.moffice.shareplay.intent.action.THIRD_SHAREDPLAY_ACTION", true)).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// The code is set before startSharePlay so the broadcast carries it.
		unnamed.SharePlayState.connectCode = "4321";
		try {
			new unnamed.SharePlayRejoin(null, new unnamed.PresentationDocument(), p).startSharePlay(0);
			final String action = "cn.norvavio.moffice.shareplay.accesscode_server.action";
			// The broadcast may come later, so the test waits for an intent with the accesscode
			// action before reading it.
			PresentationTestFiles.waitFor(() -> org.robolectric.Shadows.shadowOf(p.getApplication()).getBroadcastIntents()
					.stream().anyMatch(i -> action.equals(i.getAction())));
			android.content.Intent sent = org.robolectric.Shadows.shadowOf(p.getApplication()).getBroadcastIntents()
					.stream().filter(i -> action.equals(i.getAction())).findFirst().get();
			assertEquals("4321", sent.getStringExtra("cn.norvavio.moffice.shareplay.conncode"));
		} finally {
			unnamed.SharePlayState.connectCode = "";
			unnamed.SharePlayState.sharePlayActive = false;
			unnamed.PlayMode.exit();
		}
	}
}
