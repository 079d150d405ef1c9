package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.xmlbeans.XmlCursor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationTransitionEffectTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A slide entered with a slow upward push (p:push dir="u") is played by AnimationPlayer: half
	 * way, the first slide's red box has moved half a slide up; at the end the second slide shows.
	 */
	@Test
	public void pushTransitionMovesBothSlides() throws Exception {
		Presentation.sPrevious = null;
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		XMLSlideShow show = new XMLSlideShow(new FileInputStream(deck));
		XmlCursor c = show.getSlides().get(1).getXmlObject().newCursor();
		c.toEndToken();
		String ns = "http://schemas.openxmlformats.org/presentationml/2006/main";
		c.beginElement("transition", ns);
		c.insertAttributeWithValue("spd", "slow");
		c.beginElement("push", ns);
		c.insertAttributeWithValue("dir", "u");
		c.dispose();
		FileOutputStream out = new FileOutputStream(deck);
		show.write(out);
		out.close();
		show.close();

		Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		p.findViewById(R.id.ppt_title_play).performClick();
		SlideView view = p.getSlideView();
		// the show has drawn slide 1: its red box (100..300, 300..450), nothing red at y 100 above it
		PresentationTestFiles.waitFor(() -> isRed(pixel(view, 375)));
		assertFalse(isRed(pixel(view, 100)));

		p.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(view.isPlayingTransition());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(view.isPlayingTransition());
		assertTrue(isRed(pixel(view, 100)));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(view.isPlayingTransition());
		assertEquals(1, view.getPageView().getIndex());
		assertFalse(isRed(pixel(view, 100)));
	}

	/**
	 * Going back to a slide without a transition while a fade into the next is still playing shows
	 * that slide at once, and the fade ending later does not put the slide it faded to back.
	 */
	@Test
	public void slideShownAtOnceEndsTheFadeStillPlaying() throws Exception {
		Presentation.sPrevious = null;
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		XMLSlideShow show = new XMLSlideShow(new FileInputStream(deck));
		XmlCursor c = show.getSlides().get(1).getXmlObject().newCursor();
		c.toEndToken();
		c.beginElement("transition", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.beginElement("fade", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.dispose();
		FileOutputStream out = new FileOutputStream(deck);
		show.write(out);
		out.close();
		show.close();

		Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		p.findViewById(R.id.ppt_title_play).performClick();
		SlideView view = p.getSlideView();
		PresentationTestFiles.waitFor(() -> isRed(pixel(view, 375)));
		p.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(view.isPlayingTransition());
		p.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertFalse(view.isPlayingTransition());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, view.getPageView().getIndex());
		assertTrue(isRed(pixel(view, 375)));
	}

	/** The view's pixel at (200, y) of the 720 x 540 slide. */
	private static int pixel(SlideView view, int y) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		Rect r = view.getSlideRectOnScreen();
		return b.getPixel(r.left + r.width() * 200 / 720, r.top + r.height() * y / 540);
	}

	private static boolean isRed(int c) {
		return Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80;
	}
}
