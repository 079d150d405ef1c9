package cn.norvavio.moffice.presentation;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.views.CustomListView;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

import unnamed.NoteText;
import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationSlidesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		Presentation.sPrevious = null;
	}

	private static Presentation open(File f) throws Exception {
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(f.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		return p;
	}

	private static void tap(CustomListView list, Rect r) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	/** The list's "+" adds a slide (its placeholders empty); the slide menu duplicates and deletes slides. */
	@Test
	public void addDuplicateDeleteFromTheSlideList() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot()));
		CustomListView list = p.getSlideController().getPrimaryListView();
		assertEquals(View.VISIBLE, list.getVisibility());
		list.setSelection(3);
		tap(list, p.getSlideController().getSlideModel().getTailItem().getBounds());
		assertEquals(4, SlideManager.getSlideCount());
		assertEquals(3, p.getWorkspace().getCurrentSlide());

		list.setSelection(0);
		tap(list, p.getSlideController().getSlideModel().getItem(1).getBounds());
		assertEquals(1, p.getWorkspace().getCurrentSlide());
		tap(list, p.getSlideController().getSlideModel().getItem(1).getBounds());
		ShadowAlertDialog.getLatestAlertDialog();
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(5, SlideManager.getSlideCount());
		assertEquals(2, p.getWorkspace().getCurrentSlide());

		tap(list, p.getSlideController().getSlideModel().getItem(2).getBounds());
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(4, SlideManager.getSlideCount());
		assertTrue(p.modified);

		tap(list, p.getSlideController().getSlideModel().getItem(0).getBounds());
		tap(list, p.getSlideController().getSlideModel().getItem(0).getBounds());
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		android.widget.GridView grid = (android.widget.GridView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.ppt_layout_grid);
		int blank = SlideManager.getLayoutNames().indexOf("Blank");
		grid.performItemClick(null, blank, blank);
		PresentationTestFiles.waitFor(() -> true);
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the picker closes with the choice
		assertEquals("Blank", ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(0)).getSlideLayout().getName());

		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		p.save();
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(p.getFilePath()));
		assertEquals(4, saved.getSlides().size());
		assertEquals("Blank", saved.getSlides().get(0).getSlideLayout().getName());
		// the slide added by "+" has its layout's placeholders, empty (no prompt texts)
		org.apache.poi.xslf.usermodel.XSLFTextShape added = (org.apache.poi.xslf.usermodel.XSLFTextShape) saved
				.getSlides().get(3).getShapes().get(0);
		assertTrue(added.isPlaceholder());
		assertEquals("", added.getText());
		saved.close();
	}

	/**
	 * A slide is dragged to another place in the list; its notes are edited in the notes screen
	 * (opened from the slide menu with the slide's notes), shown in the notes panel opened from the
	 * slide's notes mark and removed there, and the removal undoes.
	 */
	@Test
	public void reorderAndNotes() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot()));
		CustomListView list = p.getSlideController().getPrimaryListView();
		Rect from = p.getSlideController().getSlideModel().getItem(0).getBounds();
		Rect to = p.getSlideController().getSlideModel().getItem(2).getBounds();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0));
		PresentationTestFiles.waitFor(() -> true);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to.centerX(), to.centerY(), 0));
		assertEquals("Slide 1", ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(2)).getTitle());
		assertEquals(2, p.getWorkspace().getCurrentSlide());

		assertEquals("Speaker notes one", NoteText.get(SlideManager.getSlideShow(), 2));
		tap(list, p.getSlideController().getSlideModel().getItem(2).getBounds());
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		PresentationTestFiles.waitFor(() -> true);
		android.content.Intent edit = org.robolectric.Shadows.shadowOf(p).getNextStartedActivity();
		cn.norvavio.moffice.presentation.ui.note.PptNoteEditView notes = Robolectric
				.buildActivity(cn.norvavio.moffice.presentation.ui.note.PptNoteEditView.class, edit).setup().get();
		assertEquals("Speaker notes one",
				((android.widget.EditText) notes.findViewById(R.id.ppt_note_editor)).getText().toString());
		((android.widget.EditText) notes.findViewById(R.id.ppt_note_editor)).setText("New notes");
		notes.findViewById(R.id.ppt_note_done).performClick();
		assertEquals("New notes", NoteText.get(SlideManager.getSlideShow(), 2));
		assertTrue(notes.isFinishing());

		// the slide's notes mark opens the notes panel, which shows the notes and removes them
		android.view.ViewGroup mark = (android.view.ViewGroup) p.findViewById(R.id.ppt_panel_note_slide);
		PresentationTestFiles.waitFor(() -> mark.isShown() && mark.getChildAt(0).getWidth() > 0);
		mark.getChildAt(0).performClick();
		assertTrue(p.findViewById(R.id.ppt_panel_note_layout).isShown());
		assertEquals("New notes", ((android.widget.EditText) p.findViewById(R.id.ppt_panel_note_editor)).getText().toString());
		// the panel shows the notes; a tap there types nothing that would be lost (the pencil edits them)
		View shown = p.findViewById(R.id.ppt_panel_note_editor);
		long u = SystemClock.uptimeMillis();
		shown.dispatchTouchEvent(MotionEvent.obtain(u, u, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(u, u + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(!shown.isFocused());
		View remove = p.findViewById(R.id.ppt_panel_note_remove);
		PresentationTestFiles.waitFor(() -> remove.isShown() && remove.getWidth() > 0);
		remove.performClick();
		assertEquals("", NoteText.get(SlideManager.getSlideShow(), 2));
		p.getSlideView().getDocument().getUndoManager().undo();
		assertEquals("New notes", NoteText.get(SlideManager.getSlideShow(), 2));
		// the panel's own notes mark closes it, and the slide's mark comes back
		View close = p.findViewById(R.id.ppt_panel_note_button);
		assertTrue(close.isShown() && close.getWidth() > 0);
		close.performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, p.findViewById(R.id.ppt_panel_note_layout).getVisibility());
		assertTrue(mark.isShown());
		mark.getChildAt(0).performClick();

		// the panel's toggle shows the note layout (the tab bar); picking a tab closes it
		View toggle = p.findViewById(R.id.ppt_panel_note_toggle_icon);
		assertTrue(toggle.isShown() && toggle.getWidth() > 0);
		toggle.performClick();
		PresentationTestFiles.waitFor(() -> p.findViewById(R.id.ppt_panel_tab2).getWidth() > 0);
		assertTrue(p.findViewById(R.id.ppt_panel_note_layout_side).isShown());
		// each tab has a finger's room (they were 20 dp wide) and a light word on the dark bar (dark grey)
		float dp = p.getResources().getDisplayMetrics().density;
		assertTrue(p.findViewById(R.id.ppt_panel_tab2).getWidth() >= 48 * dp && p.findViewById(R.id.ppt_panel_tab2).getHeight() >= 40 * dp);
		assertEquals(0xFFFFFFFF, ((android.widget.TextView) p.findViewById(R.id.ppt_panel_tab2)).getCurrentTextColor());
		p.findViewById(R.id.ppt_panel_tab2).performClick();
		assertEquals(View.GONE, p.findViewById(R.id.ppt_panel_note_layout_side).getVisibility());
	}

	/** A picture slide deleted from its thumbnail's menu comes back in its place, with its picture, on Undo. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoDeletedPictureSlide() throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		XSLFSlide back = deleteAndUndoSlide2((show, slide) -> slide.createPicture(
				show.addPicture(png.toByteArray(), org.apache.poi.sl.usermodel.PictureData.PictureType.PNG)));
		org.junit.Assert.assertArrayEquals(png.toByteArray(), ((XSLFPictureShape) back.getShapes().get(0)).getPictureData().getData());
	}

	/** So does a chart slide, with its chart, and the deck saves (its workbook's part name clashed). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoDeletedChartSlide() throws Exception {
		XSLFSlide back = deleteAndUndoSlide2((show, slide) -> {
			org.apache.poi.xslf.usermodel.XSLFChart chart = show.createChart();
			slide.addChart(chart, new java.awt.geom.Rectangle2D.Double(60, 60, 600, 400));
			org.apache.poi.xddf.usermodel.chart.XDDFChartData data = chart.createData(org.apache.poi.xddf.usermodel.chart.ChartTypes.PIE, null, null);
			data.addSeries(org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromArray(new String[] {"A", "B"}),
					org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromArray(new Double[] {3.0, 7.0}));
			chart.plot(data);
		});
		assertEquals(7.0, ((org.apache.poi.xslf.usermodel.XSLFGraphicFrame) back.getShapes().get(0)).getChart()
				.getChartSeries().get(0).getSeries(0).getValuesData().getPointAt(1).doubleValue(), 0);
	}

	/** A deleted slide brought back by Undo keeps its transition and its click effects (they were dropped). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoDeletedSlideKeepsItsTransitionAndEffects() throws Exception {
		XSLFSlide back = deleteAndUndoSlide2((show, slide) -> addTransitionAndTiming(slide));
		assertTrue(back.getXmlObject().xmlText().contains("<p:transition><p:fade/></p:transition><p:timing/>"));
	}

	private static void addTransitionAndTiming(XSLFSlide slide) {
		org.apache.xmlbeans.XmlCursor c = slide.getXmlObject().newCursor();
		c.toEndToken();
		c.beginElement("transition", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.insertElement("fade", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.toNextToken();
		c.insertElement("timing", "http://schemas.openxmlformats.org/presentationml/2006/main");
		c.dispose();
	}

	/** At 360 dp: the slide menu's Duplicate copies the slide's transition and click effects as well (the copy had none). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void duplicatedSlideKeepsItsTransitionAndEffects() throws Exception {
		File f = PresentationTestFiles.makeDeck(tmp.getRoot());
		XMLSlideShow show = new XMLSlideShow(new FileInputStream(f));
		addTransitionAndTiming(show.getSlides().get(1));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			show.write(out);
		}
		final Presentation p = open(f);
		for (int i = 0; i < 2; i++) { // the first tap makes slide 2 current, the second opens its menu
			Rect r = p.getSlideController().getSlideModel().getItem(1).getBounds();
			PresentationTestFiles.windowTap(p.getSlideController().getPrimaryListView(), r.centerX(), r.centerY());
		}
		View duplicate = ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1);
		PresentationTestFiles.windowTap(duplicate, duplicate.getWidth() / 2, duplicate.getHeight() / 2);
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		p.save();
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		show = new XMLSlideShow(new FileInputStream(p.getFilePath()));
		assertEquals(4, show.getSlides().size());
		assertTrue(show.getSlides().get(2).getXmlObject().xmlText().contains("<p:transition><p:fade/></p:transition><p:timing/>"));
	}

	/** At 360 dp: the slide menu's Duplicate makes one slide, not the slide copied whole into the copy. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void duplicatedSlideIsNotNestedInItsCopy() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot()));
		for (int i = 0; i < 2; i++) { // the first tap makes slide 2 current, the second opens its menu
			Rect r = p.getSlideController().getSlideModel().getItem(1).getBounds();
			PresentationTestFiles.windowTap(p.getSlideController().getPrimaryListView(), r.centerX(), r.centerY());
		}
		View duplicate = ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1);
		PresentationTestFiles.windowTap(duplicate, duplicate.getWidth() / 2, duplicate.getHeight() / 2);
		assertEquals(0, ((XSLFSlide) SlideManager.getSlide(2)).getXmlObject().selectPath(
				"declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' ./p:sld").length); // was 1: the whole slide nested in the copy
	}

	/** Deletes slide 2 (filled by content) from its thumbnail's menu on a 360 dp screen, undoes, saves; the saved slide 2. */
	private XSLFSlide deleteAndUndoSlide2(java.util.function.BiConsumer<XMLSlideShow, XSLFSlide> content) throws Exception {
		File f = PresentationTestFiles.makeDeck(tmp.getRoot());
		XMLSlideShow show = new XMLSlideShow(new FileInputStream(f));
		XSLFSlide slide = show.createSlide();
		content.accept(show, slide);
		show.setSlideOrder(slide, 1);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			show.write(out);
		}
		final Presentation p = open(f);
		CustomListView list = p.getSlideController().getPrimaryListView();
		for (int i = 0; i < 2; i++) { // the first tap makes slide 2 current, the second opens its menu
			Rect r = p.getSlideController().getSlideModel().getItem(1).getBounds();
			PresentationTestFiles.windowTap(list, r.centerX(), r.centerY());
		}
		View delete = ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2);
		PresentationTestFiles.windowTap(delete, delete.getWidth() / 2, delete.getHeight() / 2);
		assertEquals(3, SlideManager.getSlideCount());
		View undo = p.findViewById(R.id.ppt_title_undo);
		PresentationTestFiles.windowTap(undo, undo.getWidth() / 2, undo.getHeight() / 2);
		assertEquals(4, SlideManager.getSlideCount());
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		p.save();
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		show = new XMLSlideShow(new FileInputStream(p.getFilePath()));
		assertEquals(4, show.getSlides().size());
		assertEquals("Slide 2", show.getSlides().get(2).getTitle());
		return show.getSlides().get(1);
	}

	/** At 360 dp: Undo of the deleted last slide makes it current again, as for a slide before the last. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoOfTheDeletedLastSlideMakesItCurrent() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot()));
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280,
				android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 2; i++) { // the first tap makes slide 3 current, the second opens its menu
			Rect r = p.getSlideController().getSlideModel().getItem(2).getBounds();
			PresentationTestFiles.windowTap(p.getSlideController().getPrimaryListView(), r.centerX(), r.centerY());
		}
		View delete = ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2);
		PresentationTestFiles.windowTap(delete, delete.getWidth() / 2, delete.getHeight() / 2);
		for (int i = 0; i < 10; i++) { // the list's collapse runs as the window is drawn
			p.getWindow().getDecorView().draw(frame);
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		assertEquals(1, p.getWorkspace().getCurrentSlide());
		View undo = p.findViewById(R.id.ppt_title_undo);
		PresentationTestFiles.windowTap(undo, undo.getWidth() / 2, undo.getHeight() / 2);
		assertEquals(2, p.getWorkspace().getCurrentSlide());
	}

	/** A touch sent through the window at the centre of r, a place in the list. */
	private static void touch(CustomListView list, Rect r, int action, long down) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				at[0] + r.centerX(), at[1] + r.centerY(), 0));
	}

	/**
	 * Slide 3 made current, thumbnail 2 dragged onto 4 and thumbnail 1 tapped at
	 * once; each thumbnail then shows its own slide (thumbnail 3 kept the picture of the slide now 2nd).
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void eachThumbnailShowsItsSlideAfterADrag() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot(), 4));
		CustomListView list = p.getSlideController().getPrimaryListView();
		unnamed.AnimationTarget model = p.getSlideController().getSlideModel();
		PresentationTestFiles.waitFor(() -> SlideManager.isSlideLoaded(3)); // the four slides drawn
		long t = SystemClock.uptimeMillis();
		touch(list, model.getItem(2).getBounds(), MotionEvent.ACTION_DOWN, t);
		touch(list, model.getItem(2).getBounds(), MotionEvent.ACTION_UP, t);
		assertEquals(2, p.getWorkspace().getCurrentSlide());
		touch(list, model.getItem(1).getBounds(), MotionEvent.ACTION_DOWN, t = SystemClock.uptimeMillis());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		for (int i = 0; i < 1000 && SlideManager.isSlideDirty(2); i++) {
			Thread.sleep(1); // dropped while slide 3, current, is drawn again for the list
		}
		touch(list, model.getItem(3).getBounds(), MotionEvent.ACTION_MOVE, t);
		touch(list, model.getItem(3).getBounds(), MotionEvent.ACTION_UP, t);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(list, model.getItem(0).getBounds(), MotionEvent.ACTION_DOWN, t = SystemClock.uptimeMillis());
		touch(list, model.getItem(0).getBounds(), MotionEvent.ACTION_UP, t);
		assertEquals("Slide 2", ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(3)).getTitle());
		assertEquals(0, p.getWorkspace().getCurrentSlide());
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(),
				list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		PresentationTestFiles.waitFor(() -> { // once all are drawn again, the four slides' thumbnails differ
			list.draw(frame);
			for (int i = 0; i < 16; i++) {
				if (!SlideManager.isSlideLoaded(i % 4) || SlideManager.isSlideDirty(i % 4) || i / 4 < i % 4
						&& model.getItem(i / 4).getBitmap().sameAs(model.getItem(i % 4).getBitmap())) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * At 360 dp: the bar's next button pages a deck of 8 slides to slide 6, and the slide list follows it, its
	 * thumbnail wholly in view (the list stayed at slides 1 to 5; once that was first mended, it stood at x 690).
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void slideListFollowsTheNextButton() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot(), 8));
		View next = p.findViewById(R.id.ppt_panel_next_slide);
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280,
				android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 5; i++) {
			PresentationTestFiles.windowTap(next, next.getWidth() / 2, next.getHeight() / 2);
			p.getWindow().getDecorView().draw(frame);
		}
		assertEquals(5, p.getWorkspace().getCurrentSlide());
		CustomListView list = p.getSlideController().getPrimaryListView();
		Rect r = p.getSlideController().getSlideModel().getItem(5).getBounds();
		Rect shown = new Rect();
		assertTrue(list.getLocalVisibleRect(shown) && shown.contains(r));
	}

	/**
	 * At 360 dp: notes written for slide 2 (which had none) in the notes screen opened from its thumbnail's menu
	 * bring up the slide's notes mark at once (it showed only after going to another slide and back); saved with the deck.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void notesWrittenInTheNotesScreenShowTheNotesMark() throws Exception {
		final Presentation p = open(PresentationTestFiles.makeDeck(tmp.getRoot()));
		CustomListView list = p.getSlideController().getPrimaryListView();
		Rect r = p.getSlideController().getSlideModel().getItem(1).getBounds();
		PresentationTestFiles.windowTap(list, r.centerX(), r.centerY());
		PresentationTestFiles.windowTap(list, r.centerX(), r.centerY());
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(3), 10, 10);
		View mark = p.findViewById(R.id.ppt_panel_note_slide);
		assertEquals(View.GONE, mark.getVisibility());
		cn.norvavio.moffice.presentation.ui.note.PptNoteEditView notes = Robolectric.buildActivity(
				cn.norvavio.moffice.presentation.ui.note.PptNoteEditView.class,
				org.robolectric.Shadows.shadowOf(p).getNextStartedActivity()).setup().get();
		((android.widget.EditText) notes.findViewById(R.id.ppt_note_editor)).setText("Second notes");
		View done = notes.findViewById(R.id.ppt_note_done);
		PresentationTestFiles.windowTap(done, done.getWidth() / 2, done.getHeight() / 2);
		assertTrue(mark.isShown());
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		View save = p.findViewById(R.id.ppt_title_save);
		PresentationTestFiles.windowTap(save, save.getWidth() / 2, save.getHeight() / 2);
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		XMLSlideShow saved = new XMLSlideShow(new FileInputStream(p.getFilePath()));
		assertEquals("Second notes", NoteText.get(saved, 1));
		saved.close();
	}

	/**
	 * At 360 dp: turned to landscape while editing, the screen shows the side strip in place of the bottom one (the
	 * bottom strip stayed, shrinking the slide, and the side strip the list follows stayed hidden); a tap on its third
	 * thumbnail shows slide 3.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void turnedToLandscapeTheSideStripShows() throws Exception {
		org.robolectric.android.controller.ActivityController<Presentation> c = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(PresentationTestFiles.makeDeck(tmp.getRoot()).getPath())).setup();
		final Presentation p = c.get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		org.robolectric.RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
		c.configurationChange(p.getResources().getConfiguration());
		PresentationTestFiles.waitFor(() -> true);
		CustomListView side = (CustomListView) p.findViewById(R.id.ppt_panel_side_list);
		assertTrue(side.isShown());
		assertTrue(!p.findViewById(R.id.ppt_panel_list).isShown());
		Rect r = p.getSlideController().getSlideModel().getItem(2).getBounds();
		PresentationTestFiles.windowTap(side, r.centerX(), r.centerY());
		assertEquals(2, p.getWorkspace().getCurrentSlide());
	}
}
