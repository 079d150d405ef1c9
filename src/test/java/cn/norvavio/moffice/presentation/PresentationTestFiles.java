package cn.norvavio.moffice.presentation;

import android.content.Intent;
import android.os.Looper;

import cn.norvavio.moffice.OfficeApp;

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFNotes;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.poi.sl.usermodel.ShapeType;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Presentations made for the tests, and the way the document manager opens them. */
final class PresentationTestFiles {
	private PresentationTestFiles() {
	}

	/** Three slides: titles "Slide 1".."Slide 3", a red rectangle on slide 1, notes on slide 1. */
	static File makeDeck(File dir) throws Exception {
		return makeDeck(dir, 3);
	}

	/** As makeDeck(dir), with count slides ("Slide 1" to "Slide count"). */
	static File makeDeck(File dir, int count) throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlideMaster master = show.getSlideMasters().get(0);
		for (int i = 1; i <= count; i++) {
			XSLFSlide slide = show.createSlide(master.getLayout(SlideLayout.TITLE_ONLY));
			((XSLFTextShape) slide.getPlaceholder(0)).setText("Slide " + i);
			if (i == 1) {
				XSLFAutoShape box = slide.createAutoShape();
				box.setShapeType(ShapeType.RECT);
				box.setAnchor(new Rectangle2D.Double(100, 300, 200, 150));
				box.setFillColor(Color.RED);
				XSLFNotes notes = show.getNotesSlide(slide);
				for (XSLFTextShape t : notes.getPlaceholders()) {
					if (t.getTextType() == org.apache.poi.sl.usermodel.Placeholder.BODY) {
						t.setText("Speaker notes one");
					}
				}
			}
		}
		File f = new File(dir, "deck.pptx");
		FileOutputStream out = new FileOutputStream(f);
		show.write(out);
		out.close();
		show.close();
		return f;
	}

	/** The intent the document manager builds to open path. */
	static Intent openIntent(String path) {
		return OfficeApp.getInstance().createOpenIntent(null, path, null, false, null, false, true);
	}

	/** A tap sent through v's window at x, y of v (px); the looper runs 300 ms after it (a list clicks late). */
	static void windowTap(android.view.View v, int x, int y) throws Exception {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * action, action, at[0] + x, at[1] + y, 0));
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds (loading runs on worker threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
