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
		Presentation.sPrevious = null;
	}

	/** R3: play goes full screen with the play bar; keys page through the slides; back ends the show. */
	@Test
	public void playAndPageWithKeys() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);

		p.findViewById(R.id.ppt_title_play).performClick();
		assertEquals(ViewMode.DISPLAY, ViewMode.getCurrent());
		assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, p.findViewById(R.id.ppt_play_bar).getVisibility());

		p.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		p.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		assertEquals(2, p.getWorkspace().getCurrentSlide());
		assertEquals("3 / 3", ((android.widget.TextView) p.findViewById(R.id.ppt_page_indicator)).getText().toString());
		p.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
		assertEquals(1, p.getWorkspace().getCurrentSlide());

		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(ViewMode.EDIT_NORMAL, ViewMode.getCurrent());
		assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
	}
}
