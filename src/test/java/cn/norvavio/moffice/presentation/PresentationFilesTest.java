/*
 * Drives the presentation editor end to end under Robolectric with native graphics: each test
 * writes a deck into a temporary folder (through POI or a shared helper), builds a real
 * Presentation activity from an open intent, and waits until ViewMode reports EDIT_NORMAL before
 * acting. Actions go through the same entry points a user reaches: clicks, key and touch events,
 * dialog buttons and activity results. Results are checked in the static SlideManager model, in
 * files read back through POI, and in pixels of the drawn slide. The static Presentation.sPrevious
 * is cleared before every activity a test builds, since it outlives each activity.
 */
package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.CoreRecentFilesTest;
import cn.norvavio.moffice.documentmanager.history.MyGallery;

import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationFilesTest {
	/**
	 * A fresh folder per test, deleted afterwards, so decks and saved files never leak between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs before each test, so no test starts with an activity that an earlier one left in the
	 * static field.
	 */
	@Before
	public void reset() {
		Presentation.sPrevious = null;
	}

	/** A binary .ppt opens through POI and shows its slides (without notes, so without the notes mark). */
	@Test
	public void opensPpt() throws Exception {
		// A binary deck of two slides, each with one text box, written to disk so the editor opens
		// it by path.
		HSLFSlideShow show = new HSLFSlideShow();
		for (int i = 0; i < 2; i++) {
			HSLFSlide slide = show.createSlide();
			HSLFTextBox box = slide.createTextBox();
			box.setText("Old format " + i);
			box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 50, 400, 60));
		}
		File f = new File(tmp.getRoot(), "old.ppt");
		FileOutputStream out = new FileOutputStream(f);
		show.write(out);
		out.close();
		// setup() takes the activity through create, start and resume; loading goes on afterwards,
		// hence the wait on the view mode.
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(f.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertEquals(2, SlideManager.getSlideCount());
		// A .ppt path is expected to need save as rather than a plain save.
		assertTrue(SlideManager.needsSaveAs(f.getPath()));
		// its first slide has no notes: no notes mark over the slide list
		PresentationTestFiles.waitFor(() -> p.getSlideController().getSlideModel().getItem(0).getBounds() != null);
		assertEquals(android.view.View.GONE, p.findViewById(cn.norvavio.moffice.R.id.ppt_panel_note_slide).getVisibility());
	}

	/**
	 * A new presentation from the template picker's blank template is a new file: its slide is
	 * saved through save as, and the template stays as it was for the next new one; an intent
	 * without a path is refused.
	 */
	@Test
	public void newFromBlankTemplateAndNoPath() throws Exception {
		// The template list is filled in place; the first entry ending in .pptx is taken as the
		// blank presentation template.
		java.util.List<cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem> templates =
				new java.util.ArrayList<>();
		OfficeApp.getInstance().loadTemplates(templates);
		cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem blank = templates.stream()
				.filter(t -> t.filePath.endsWith(".pptx")).findFirst().get();
		// The template item is passed as the third argument, which makes the opened document a new
		// file rather than an edit of the template.
		Intent intent = OfficeApp.getInstance().createOpenIntent(null, blank.filePath, blank, false, null, false, true);
		final Presentation p = Robolectric.buildActivity(Presentation.class, intent).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertTrue(p.isFromTemplate());
		assertEquals(1, SlideManager.getSlideCount());
		// Every shape on the one slide must have empty text, so prompts from the master have not
		// been copied in as content.
		for (org.apache.poi.xslf.usermodel.XSLFShape shape : ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(0)).getShapes()) {
			assertEquals("", ((org.apache.poi.xslf.usermodel.XSLFTextShape) shape).getText()); // it held the master's prompts as text
		}
		cn.norvavio.moffice.presentation.ui.views.CustomListView list = p.getSlideController().getPrimaryListView();
		android.graphics.Rect plus = p.getSlideController().getSlideModel().getTailItem().getBounds();
		long t = android.os.SystemClock.uptimeMillis();
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP, 50 ms apart at the centre of the tail item,
		// a tap on the add-slide item that takes the count from 1 to 2.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, plus.centerX(), plus.centerY(), 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, plus.centerX(), plus.centerY(), 0));
		assertEquals(2, SlideManager.getSlideCount());

		// This preference is set before the save click, so the save path runs with it already
		// true.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		// A new document has no path of its own yet, so the save button is expected to bring up
		// the save-as dialog fetched below.
		p.findViewById(cn.norvavio.moffice.R.id.ppt_title_save).performClick();
		PresentationTestFiles.waitFor(() -> true);
		android.app.AlertDialog saveAs = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_folder)).setText(tmp.getRoot().getPath());
		((android.widget.EditText) saveAs.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("mine");
		// Folder and name are filled in before OK, so the file must appear as mine.pptx in the
		// temporary folder; the wait ends once the activity reports that path.
		saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		final File mine = new File(tmp.getRoot(), "mine.pptx");
		PresentationTestFiles.waitFor(() -> mine.getPath().equals(p.getFilePath()));
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(mine));
		assertEquals(2, saved.getSlides().size());
		saved.close();
		// The template file is read again from disk: it must still hold its single slide after the
		// two-slide save.
		org.apache.poi.xslf.usermodel.XMLSlideShow template = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(blank.filePath));
		assertEquals(1, template.getSlides().size());
		template.close();

		Presentation.sPrevious = null;
		// An intent that names only the activity and carries no path: the activity is expected to
		// finish at once and show a toast.
		Presentation none = Robolectric.buildActivity(Presentation.class,
				new Intent().setClassName("cn.norvavio.moffice", Presentation.class.getName())).setup().get();
		assertTrue(none.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());

		// a path whose file is gone: the notice says it could not be opened (it said saved), OK closes
		Presentation.sPrevious = null;
		// A path inside the temporary folder that was never created, so opening fails.
		Presentation gone = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(new File(tmp.getRoot(), "gone.pptx").getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof
				cn.norvavio.moffice.common.beans.CustomDialog && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		cn.norvavio.moffice.common.beans.CustomDialog notice = (cn.norvavio.moffice.common.beans.CustomDialog)
				org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(gone.getString(cn.norvavio.moffice.R.string.public_open_file_failed), notice.getMessage().toString());
		// The OK button is clicked only after it has been laid out with a width.
		PresentationTestFiles.waitFor(() -> notice.getPositiveButton().getWidth() > 0);
		notice.getPositiveButton().performClick();
		// Idling the main looper for up to a second lets the dismissal and finish posted by the
		// click run before both are checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(!notice.isShowing() && gone.isFinishing());
	}

	/**
	 * A gallery picture lands on the current slide; the document manager's thumbnail
	 * is written from the first slide.
	 */
	@Test
	public void insertPictureAndThumbnail() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		// The thumbnail is written after loading, so the wait covers both the view mode and the
		// thumbnail file.
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& OfficeApp.getInstance().hasThumbnail(deck.getPath()));
		assertNotNull(OfficeApp.getCachedThumbnail(deck.getPath()).getBitmap());

		// A 40 x 30 solid blue PNG, so any pixel of the inserted picture can be compared with
		// Color.BLUE.
		Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		File png = new File(tmp.getRoot(), "pic.png");
		FileOutputStream out = new FileOutputStream(png);
		blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Index 1 is the second slide; the picture has to land there, not on the first.
		p.getWorkspace().gotoSlide(1);
		// Result code 6 is delivered with the picture's file Uri as data, as from a picker.
		org.robolectric.Shadows.shadowOf(p).callOnActivityResult(6, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(1, ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(1)).getShapes().stream()
				.filter(s -> s instanceof org.apache.poi.xslf.usermodel.XSLFPictureShape).count());
		Bitmap shown = p.getSlideView().getPageView().getBitmap();
		// The centre of the drawn page must be blue, so the picture is drawn and not only added to
		// the model.
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertTrue(p.modified);

		// the camera hands its picture back in the "data" extra
		org.robolectric.Shadows.shadowOf(p).callOnActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("data", blue));
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(2, ((org.apache.poi.xslf.usermodel.XSLFSlide) SlideManager.getSlide(1)).getShapes().stream()
				.filter(s -> s instanceof org.apache.poi.xslf.usermodel.XSLFPictureShape).count());
	}

	/** Opened with FLAG_ANIM, the slide grows out of the thumbnail rectangle into place. */
	@Test
	public void openAnimation() throws Exception {
		// The fourth argument true asks for the opening zoom from the thumbnail.
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		Intent intent = OfficeApp.getInstance().createOpenIntent(null, deck.getPath(), null, true, null, false, true);
		final Presentation p = Robolectric.buildActivity(Presentation.class, intent).setup().get();
		PresentationTestFiles.waitFor(() -> !p.isAnimating && ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// Once the animation is over, the slide view's float bounds, rounded, must match the
		// workspace's slide rectangle exactly, so the zoom stops where the slide is placed.
		assertEquals(p.getWorkspace().getSlideRect(), new android.graphics.Rect(
				Math.round(p.getSlideView().getSlideBounds().left), Math.round(p.getSlideView().getSlideBounds().top),
				Math.round(p.getSlideView().getSlideBounds().right), Math.round(p.getSlideView().getSlideBounds().bottom)));
	}

	/** Five recent files, the deck third is selected by touch and opened; after Back the gallery still selects it. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void deckOpenedFromTheRecentGalleryStaysSelected() throws Exception {
		// Only deck.pptx is a real presentation; the other four are empty files that only fill the
		// recent list.
		for (String name : new String[] { "report.pdf", "budget.xlsx", "deck.pptx", "plan.docx", "notes.txt" }) {
			File f = name.equals("deck.pptx") ? PresentationTestFiles.makeDeck(tmp.getRoot()) : tmp.newFile(name);
			OfficeApp.getInstance().addRecentFile(f.getPath());
		}
		org.robolectric.android.controller.ActivityController<DocumentManager> dm = Robolectric.buildActivity(DocumentManager.class).setup();
		// Half a second of idle time lets the document manager lay out the gallery before it is
		// tapped.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		MyGallery gallery = dm.get().findViewById(cn.norvavio.moffice.R.id.historyfiles_gallery);
		// The test treats position 3 as the deck; the first tap moves the selection, the second
		// sets it on 3.
		CoreRecentFilesTest.tapItem(gallery, 2);
		CoreRecentFilesTest.tapItem(gallery, 3);
		assertEquals(3, gallery.getSelectedItemPosition());
		CoreRecentFilesTest.tapItem(gallery, 3); // the selected one opens
		ShadowLooper.idleMainLooper();
		// Robolectric records the started intent without launching it, so the editor is built from
		// that intent by hand.
		Intent open = org.robolectric.Shadows.shadowOf(dm.get()).getNextStartedActivity();
		// Pausing and later resuming the document manager matches leaving it for the editor and
		// coming back.
		dm.pause();
		final Presentation p = Robolectric.buildActivity(Presentation.class, open).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PresentationTestFiles.waitFor(p::isFinishing);
		dm.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(3, gallery.getSelectedItemPosition()); // the deck, not the first file
	}

	/** At 360 dp: a deck of 5 left at slide 4 (chosen in the strip) opens again at slide 4, selected in the strip. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void reopenedDeckShowsTheSlideItWasLeftOn() throws Exception {
		// Five slides; item index 3 is the fourth, the one left on.
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot(), 5);
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// Tapping the centre of the fourth strip item must make slide index 3 current before Back
		// closes the editor.
		android.graphics.Rect r = p.getSlideController().getSlideModel().getItem(3).getBounds();
		PresentationTestFiles.windowTap(p.getSlideController().getPrimaryListView(), r.centerX(), r.centerY());
		assertEquals(3, p.getWorkspace().getCurrentSlide());
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PresentationTestFiles.waitFor(p::isFinishing);

		// Cleared again so the second activity starts from the file alone, not from the closed
		// one.
		Presentation.sPrevious = null;
		final Presentation again = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		// Both the workspace and the strip must show index 3; checking only one could pass with
		// the other still on the first slide.
		assertEquals(3, again.getWorkspace().getCurrentSlide()); // it opened at slide 1
		assertEquals(3, again.getSlideController().getCurrentIndex());
	}

	/** A downloaded template opens as a new document, a copy, leaving the template as it was. */
	@Test
	public void newFromOnlineTemplate() throws Exception {
		File template = PresentationTestFiles.makeDeck(tmp.getRoot());
		Intent intent = new Intent().setClassName("cn.norvavio.moffice", Presentation.class.getName());
		intent.putExtra("FILEPATH", template.getPath());
		// These two extras mark the file as a downloaded template.
		intent.putExtra("TEMPLATETYPE", "TEMPLATE_TYPE_ONLINE");
		final Presentation p = Robolectric.buildActivity(Presentation.class, intent).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertTrue(p.isFromTemplate());
		// A different path that exists as a file means the editor works on a copy.
		assertTrue(!p.getFilePath().equals(template.getPath()) && new File(p.getFilePath()).isFile());
		// The helper's default deck has three slides, so the copy must hold all of them.
		assertEquals(3, SlideManager.getSlideCount());
	}

	/** A chart in a slide is drawn from its data: the bars of its series. */
	@Test
	public void chartIsDrawn() throws Exception {
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow();
		org.apache.poi.xslf.usermodel.XSLFChart chart = show.createChart();
		// Coordinates are multiplied by 12700, the EMUs in a point, so the chart spans 50 to 450
		// points across and 50 to 350 down.
		show.createSlide().addChart(chart, new java.awt.geom.Rectangle2D.Double(50 * 12700, 50 * 12700,
				400 * 12700, 300 * 12700));
		org.apache.poi.xddf.usermodel.chart.XDDFBarChartData data = (org.apache.poi.xddf.usermodel.chart.XDDFBarChartData) chart
				.createData(org.apache.poi.xddf.usermodel.chart.ChartTypes.BAR,
						chart.createCategoryAxis(org.apache.poi.xddf.usermodel.chart.AxisPosition.BOTTOM),
						chart.createValueAxis(org.apache.poi.xddf.usermodel.chart.AxisPosition.LEFT));
		// columns: POI's bar chart data defaults to horizontal bars (barDir "bar")
		data.setBarDirection(org.apache.poi.xddf.usermodel.chart.BarDirection.COL);
		// One series of three categories; "B", in the middle, has the largest value, 3.0.
		data.addSeries(org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromArray(new String[] { "A", "B", "C" }),
				org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromArray(new Double[] { 1.0, 3.0, 2.0 }));
		chart.plot(data);
		File f = new File(tmp.getRoot(), "chart.pptx");
		FileOutputStream out = new FileOutputStream(f);
		show.write(out);
		out.close();

		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(f.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& p.getSlideView().getPageView().getBitmap() != null);
		Bitmap slide = p.getSlideView().getPageView().getBitmap();
		// The default POI slide is 720 points wide, so scale turns slide points into bitmap
		// pixels.
		float scale = slide.getWidth() / 720f;
		// x 260 points is near the chart's middle, over the column of "B"; y 300 is near the
		// chart's bottom, inside that column, so it must be the series fill, while y 70, 20 points
		// below the chart's top, must stay white.
		assertEquals(0xFF4F81BD, slide.getPixel((int) (260 * scale), (int) (300 * scale)));
		assertEquals(Color.WHITE, slide.getPixel((int) (260 * scale), (int) (70 * scale)));
	}

	/** The current slide is shared as a picture by a content URI the receiving app is granted and can read. */
	@Test
	public void sharedSlidePictureIsReadableByTheReceiver() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		new cn.norvavio.moffice.presentation.ui.views.ActionHelper.ShareDialogHelper(p).show();
		// Item 2, the third entry of the share dialog, shares the current slide as a picture.
		org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(2);
		// The started activity is a chooser whose EXTRA_INTENT extra holds the actual send intent.
		Intent send = org.robolectric.Shadows.shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", picture.getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver must give the same bytes as slide1.png in the cache
		// folder, so the Uri resolves to the slide picture just written.
		try (java.io.InputStream in = p.getContentResolver().openInputStream(picture)) {
			org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File(p.getCacheDir(), "slide1.png").toPath()), in.readAllBytes());
		}
	}
}
