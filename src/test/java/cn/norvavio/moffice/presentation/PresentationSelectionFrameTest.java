/*
 * Opens a generated deck in the Presentation activity, waits for normal edit mode, and selects
 * shape 1 on slide 0. It then draws the slide view into a bitmap and checks for grey handle pixels
 * on the selection frame. The handle positions come from the shape's slide-point anchor, mapped to
 * view pixels.
 */
package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.SlideShapes;
import unnamed.Source;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationSelectionFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A selected shape is framed by the selection overlay, with a grey handle on each corner and side. */
	@Test
	public void selectedShapeGetsTheOverlayFrame() throws Exception {
		// Clears the static previous instance so an earlier test's activity does not carry over.
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		// The slide view is only queried once the mode reaches EDIT_NORMAL.
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		SlideView view = p.getSlideView();
		view.selectShape(1);
		java.awt.geom.Rectangle2D a = SlideShapes.getAnchor(0, 1);
		// Mapping the anchor through the editor's own mapper makes the pixel checks land where the
		// frame is drawn.
		Source f = view.getEditor().getCoordinateMapper()
				.toViewBounds(new Source((float) a.getX(), (float) a.getY(), (float) a.getWidth(), (float) a.getHeight()));
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw produce real pixels for getPixel.
		view.draw(new Canvas(shot));
		// One handle sits on the frame's bottom-right corner and one at the middle of its top
		// side.
		assertEquals(0xff888888, shot.getPixel(Math.round(f.getRight()), Math.round(f.getBottom())));
		assertEquals(0xff888888, shot.getPixel(Math.round(f.getLeft() + f.getWidth() / 2), Math.round(f.getTop())));
	}
}
