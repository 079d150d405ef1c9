/*
 * Opens a three-slide deck in the Presentation activity under Robolectric and checks how the
 * thumbnail list animates a delete and an insert. After deleting the second slide, the test draws
 * the list into an offscreen bitmap every 40 ms until the model's item count drops. While the old
 * count still stands, it records whether thumbnail 2 carried override bounds. It then inserts a
 * slide and tracks the smallest width reported by thumbnail 1's tap listener, expecting it to dip
 * below the full slide width and return to it. The model always counts one item more than the
 * slides.
 */
package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import cn.norvavio.moffice.presentation.ui.views.CustomListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AnimationTarget;
import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationThumbnailAnimationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Deleting a slide from the list shrinks its thumbnail while the later ones slide over the
	 * gap; at the end the list holds one item less, renumbered, and the slide now at that place is
	 * shown. A slide added grows into place.
	 */
	@Test
	public void deleteCollapsesAndInsertExpandsTheThumbnail() throws Exception {
		// The field is static, so a value left by an earlier test would still be there; it is set
		// to null before the activity is built.
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		// Loading runs off the main thread, so nothing about the list is read until the view mode
		// has become EDIT_NORMAL.
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		final CustomListView list = p.getWorkspace().getThumbnailAdapter();
		final AnimationTarget model = p.getSlideController().getSlideModel();
		assertEquals(4, model.getCount()); // three slides and the "new slide" item
		p.getWorkspace().gotoSlide(1);

		p.getWorkspace().deleteSlide(1);
		assertEquals(2, SlideManager.getSlideCount());
		assertTrue(p.modified);
		final boolean[] shifted = new boolean[1];
		// The loop ends as soon as the model holds three items, or after 20 rounds (about 800 ms
		// of sleeping). Each round draws the list at its current size.
		for (int i = 0; i < 20 && model.getCount() == 4; i++) {
			SystemClock.sleep(40);
			list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
			// Override bounds on the thumbnail after the deleted one, seen while the deleted item
			// is still counted, mean that thumbnail was being moved over the gap.
			if (model.getCount() == 4 && model.getThumbnail(2).getOverrideBounds() != null) {
				shifted[0] = true;
			}
		}
		assertTrue(shifted[0]);
		assertEquals(3, model.getCount());
		// Once the collapse has finished, the item at position 1 is the former third slide,
		// renumbered to index 1, and it has no override bounds left.
		assertEquals(1, model.getThumbnail(1).getIndex());
		assertNull(model.getThumbnail(1).getOverrideBounds());
		assertEquals(1, p.getWorkspace().getCurrentSlide());

		p.insertSlide(0, -1, -1);
		assertEquals(3, SlideManager.getSlideCount());
		assertEquals(1, p.getWorkspace().getCurrentSlide());
		int full = unnamed.SlideLayout.slideSize.getWidth();
		// Starting at the full width, smallest can only fall if some drawn frame shows the
		// inserted thumbnail narrower.
		int smallest = full;
		for (int i = 0; i < 20; i++) {
			SystemClock.sleep(40);
			list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
			smallest = Math.min(smallest, model.getThumbnail(1).getTapListener().getWidth());
		}
		assertTrue(smallest < full);
		// By the last frame the inserted thumbnail is back at the full slide width and has bounds.
		assertEquals(unnamed.SlideLayout.slideSize.getWidth(), model.getThumbnail(1).getTapListener().getWidth());
		assertNotNull(model.getThumbnail(1).getBounds());
	}
}
