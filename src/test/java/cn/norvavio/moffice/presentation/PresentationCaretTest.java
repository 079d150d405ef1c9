/*
 * Each test clears the static Presentation.sPrevious, opens a deck built by PresentationTestFiles
 * in the Presentation activity and waits for ViewMode to report EDIT_NORMAL. The caret test taps
 * the first title into text mode and types through the InputConnection that SlideView creates. It
 * then draws the view into a bitmap, maps the caret rectangle from slide units to view pixels, and
 * compares the caret's x before and after typing. The handle test shows an InsertionHandleView on
 * its own and reads the window parameters of its root view.
 */
package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.edit.controller.HandleController;
import cn.norvavio.moffice.presentation.ui.edit.controller.HandleView;
import cn.norvavio.moffice.presentation.ui.edit.controller.InsertionHandleView;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SlideShapes;
import unnamed.Source;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationCaretTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** While a text box takes typing, CaretDrawer draws the caret after the last typed character, and it moves on as text is typed. */
	@Test
	public void caretFollowsTheTypedText() throws Exception {
		// Cleared so that a value left in this static field by an earlier test does not carry into
		// this launch.
		Presentation.sPrevious = null;
		Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// a tap selects the title, a second one puts it in text mode (its text dialog is closed)
		tap(p, MotionEvent.ACTION_DOWN);
		tap(p, MotionEvent.ACTION_UP);
		// Advances the main looper by 100 ms so the first tap is handled before the second tap
		// arrives.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		tap(p, MotionEvent.ACTION_DOWN);
		tap(p, MotionEvent.ACTION_UP);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		SlideView view = p.getSlideView();
		InputConnection ic = view.onCreateInputConnection(new EditorInfo());
		assertTrue(view.requestFocus());
		// The first commit sets a baseline caret; the seven characters committed next must move it
		// more than 10 px to the right.
		ic.commitText(" a", 1);
		float before = caretX(view);
		ic.commitText("bcdefgh", 1);
		float after = caretX(view);
		assertTrue(before + " -> " + after, after > before + 10);
	}

	/** The caret's handle shows as a sub-panel popup over the slide view that shares multi-touch gestures. */
	@Test
	public void insertionHandleShowsAsASubPanel() throws Exception {
		Presentation.sPrevious = null;
		Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// The controller's callbacks do nothing, because only the window parameters of the shown
		// handle are checked.
		InsertionHandleView handle = new InsertionHandleView(p.getSlideView(), new HandleController() {
			public void onHandleMoved(HandleView h, int x, int y) {
			}

			public void finishHandleDrag() {
			}

			public void refreshHandles() {
			}
		});
		handle.show();
		// Once the handle is shown, its root view carries WindowManager.LayoutParams, which hold
		// the window type and flags.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getRootView().getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, params.type);
		// The split-touch bit must be set in the flags.
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_SPLIT_TOUCH) != 0);
	}

	/** Touches the slide area at the title's centre. */
	private static void tap(Presentation p, int action) {
		Rect r = p.getWorkspace().getSlideRect();
		java.awt.geom.Rectangle2D a = SlideShapes.getAnchor(0, 0);
		// Converts slide points to view pixels on a 720-point-wide slide; for example, a 360 px
		// wide slide rectangle gives s = 0.5, so an anchor centre at (360, 100) lands at (left +
		// 180, top + 50).
		float s = r.width() / 720f;
		long now = SystemClock.uptimeMillis();
		p.findViewById(R.id.edit_ScrollView).dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				r.left + (float) a.getCenterX() * s, r.top + (float) a.getCenterY() * s, 0));
	}

	/** Draws the view and returns the caret's x, checking that a caret-blue pixel stands there. */
	private static float caretX(SlideView view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// The rectangle at index text length is the caret position after the last character of
		// title 0 on slide 0.
		RectF at = SlideShapes.getCaretRect(0, 0, SlideShapes.getText(0, 0).length());
		// Maps the caret's left edge, top and height from slide units into view pixels; its width
		// is passed as 0.
		Source b = view.getEditor().getCoordinateMapper().toViewBounds(new Source(at.left, at.top, 0, at.height()));
		int x = Math.round(b.getLeft());
		int y = Math.round(b.getTop() + b.getHeight() / 2);
		boolean blue = false;
		// Samples three pixels around the rounded x at the caret's mid-height, which allows for
		// rounding by one pixel either way.
		for (int dx = -1; dx <= 1; dx++) {
			int c = shot.getPixel(x + dx, y);
			// A pixel counts as caret blue when its blue channel exceeds its red channel by more
			// than 0x30; for example, 0xFF2060C0 has blue 192 and red 32, and 192 > 80.
			blue |= (c & 0xff) > ((c >> 16) & 0xff) + 0x30;
		}
		assertTrue("caret drawn at " + x + "," + y, blue);
		// Returns the unrounded left edge, so sub-pixel movement still shows in the comparison.
		return b.getLeft();
	}
}
