package cn.norvavio.moffice.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w600dp-h900dp")
public class PresentationShapesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Presentation p;
	private long time;

	@Before
	public void reset() {
		Presentation.sPrevious = null;
	}

	private void open() throws Exception {
		open(PresentationTestFiles.makeDeck(tmp.getRoot()));
	}

	private void open(File deck) throws Exception {
		p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(deck.getPath())).setup()
				.get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		time = SystemClock.uptimeMillis();
	}

	/** Sends a touch at slide point x, y (in points) through the window to the slide area. */
	private void touch(int action, double x, double y) {
		Rect r = p.getWorkspace().getSlideRect();
		float s = r.width() / 720f;
		int[] at = new int[2];
		p.findViewById(R.id.edit_ScrollView).getLocationInWindow(at);
		if (action == MotionEvent.ACTION_DOWN) {
			time = SystemClock.uptimeMillis();
		}
		p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action,
				at[0] + r.left + (float) x * s, at[1] + r.top + (float) y * s, 0));
	}

	private void tap(double x, double y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private void longPress(double x, double y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private XSLFSlide slide0() {
		return (XSLFSlide) SlideManager.getSlide(0);
	}

	/**
	 * A shape from the shape picker is inserted, dragged, duplicated and deleted; undo brings it back.
	 * The deck opened before it showed the picker too (its dialog added shapes to that deck's slide view).
	 */
	@Test
	public void insertMoveDuplicateDeleteShape() throws Exception {
		open();
		p.findViewById(R.id.ppt_title_insert).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowDialog.getLatestDialog().cancel();
		p.finish();
		Presentation.sPrevious = null;
		open();
		int before = slide0().getShapes().size();
		p.findViewById(R.id.ppt_title_insert).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CustomDialog picker = (CustomDialog) ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.shape_ellipse).performClick();
		picker.getPositiveButton().performClick();
		assertEquals(before + 1, slide0().getShapes().size());
		XSLFAutoShape ellipse = (XSLFAutoShape) slide0().getShapes().get(before);
		assertEquals(ShapeType.ELLIPSE, ellipse.getShapeType());
		assertEquals(310, ellipse.getAnchor().getX(), 0.5);
		assertEquals(SlideView.EditStatusMode.SHAPE, p.getSlideView().getEditStatusMode());

		touch(MotionEvent.ACTION_DOWN, 360, 270);
		touch(MotionEvent.ACTION_MOVE, 380, 290);
		touch(MotionEvent.ACTION_MOVE, 460, 320);
		touch(MotionEvent.ACTION_UP, 460, 320);
		assertEquals(410, slide0().getShapes().get(before).getAnchor().getX(), 2);
		assertEquals(270, slide0().getShapes().get(before).getAnchor().getY(), 2);
		// its top left handle resizes it from there (it moved the shape)
		touch(MotionEvent.ACTION_DOWN, 410, 270);
		touch(MotionEvent.ACTION_MOVE, 400, 265);
		touch(MotionEvent.ACTION_MOVE, 370, 250);
		touch(MotionEvent.ACTION_UP, 370, 250);
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(before).getAnchor();
		assertEquals("370 250 140 120", Math.round(a.getX()) + " " + Math.round(a.getY()) + " " + Math.round(a.getWidth()) + " "
				+ Math.round(a.getHeight()));

		longPress(460, 320);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(14);
		assertEquals(before + 2, slide0().getShapes().size());
		longPress(470, 330);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(15);
		longPress(460, 320);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(15);
		assertEquals(before, slide0().getShapes().size());

		p.findViewById(R.id.ppt_title_undo).performClick();
		assertEquals(before + 1, slide0().getShapes().size());
		assertEquals(ShapeType.ELLIPSE, ((XSLFAutoShape) slide0().getShapes().get(before)).getShapeType());
		assertTrue(p.modified);
	}

	/** Double tap edits a shape's text; its menu sets bold, centre, bullets and list level. */
	@Test
	public void editTextAndFormat() throws Exception {
		open();
		XSLFTextShape title = (XSLFTextShape) slide0().getShapes().get(0);
		double cx = title.getAnchor().getCenterX();
		double cy = title.getAnchor().getCenterY();
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_UP, cx, cy);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_UP, cx, cy);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.ppt_shape_text)).setText("Hello\nWorld");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PresentationTestFiles.waitFor(() -> true);
		title = (XSLFTextShape) slide0().getShapes().get(0);
		assertEquals("Hello\nWorld", title.getText());
		assertEquals(SlideView.EditStatusMode.TEXT, p.getSlideView().getEditStatusMode());
		// typed text, then the text menu's Edit text: typing goes on from the dialog's text (the typed text came back)
		android.view.inputmethod.InputConnection ic = p.getSlideView().onCreateInputConnection(
				new android.view.inputmethod.EditorInfo());
		ic.commitText("?", 1);
		longPress(cx, cy);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		edit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(edit.isShowing()); // it closed at once
		assertEquals("Hello\nWorld?", ((EditText) edit.findViewById(R.id.ppt_shape_text)).getText().toString());
		((EditText) edit.findViewById(R.id.ppt_shape_text)).setText("Hello\nWorld");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ic.commitText("!", 1);
		assertEquals("Hello\nWorld!", ((XSLFTextShape) slide0().getShapes().get(0)).getText());
		longPress(cx, cy);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals(SlideView.EditStatusMode.SHAPE, p.getSlideView().getEditStatusMode());

		int[] items = { 1, 7, 9, 10 };
		for (int item : items) {
			longPress(cx, cy);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		title = (XSLFTextShape) slide0().getShapes().get(0);
		assertTrue(title.getTextParagraphs().get(1).getTextRuns().get(0).isBold());
		assertEquals(TextParagraph.TextAlign.CENTER, title.getTextParagraphs().get(0).getTextAlign());
		assertTrue(title.getTextParagraphs().get(0).isBullet());
		assertEquals(1, title.getTextParagraphs().get(1).getIndentLevel());

		p.findViewById(R.id.ppt_title_undo).performClick();
		title = (XSLFTextShape) slide0().getShapes().get(0);
		assertEquals(0, title.getTextParagraphs().get(1).getIndentLevel());
		assertTrue(title.getTextParagraphs().get(0).isBullet());

		// in text mode the text menu's "Text format…" shows the format menu (it closed at once); red text,
		// then typing keeps the paragraphs' and the text's format (bullets and red were dropped)
		enterTextMode(cx, cy);
		longPress(cx, cy);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("?", 1);
		title = (XSLFTextShape) slide0().getShapes().get(0);
		assertEquals("Hello\nWorld!?", title.getText());
		assertTrue(title.getTextParagraphs().get(1).isBullet());
		assertTrue(title.getTextParagraphs().get(1).getTextRuns().get(0).isBold());
		assertEquals(java.awt.Color.RED, ((org.apache.poi.sl.usermodel.PaintStyle.SolidPaint) title.getTextParagraphs().get(1)
				.getTextRuns().get(0).getFontColor()).getSolidColor().getColor());
	}

	private void tapListItem(int index) {
		Rect r = p.getSlideController().getSlideModel().getItem(index).getBounds();
		cn.norvavio.moffice.presentation.ui.views.CustomListView list = p.getSlideController().getPrimaryListView();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	/**
	 * Slide operations are undo steps: a fill on the last slide, then slide 1 deleted; undo
	 * brings slide 1 back (with its notes), the next undo takes the fill back on its own slide.
	 */
	@Test
	public void slideDeleteUndoesBeforeAShapeEdit() throws Exception {
		open();
		tapListItem(2);
		XSLFSlide last = (XSLFSlide) SlideManager.getSlide(2);
		XSLFTextShape title = (XSLFTextShape) last.getShapes().get(0);
		tap(title.getAnchor().getCenterX(), title.getAnchor().getCenterY());
		p.findViewById(R.id.ppt_tb_menu_button).performClick();
		p.findViewById(R.id.ppt_tb_background_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(java.awt.Color.YELLOW, ((XSLFAutoShape) ((XSLFSlide) SlideManager.getSlide(2)).getShapes().get(0)).getFillColor());

		tapListItem(0);
		tapListItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		PresentationTestFiles.waitFor(() -> true);
		assertEquals(2, SlideManager.getSlideCount());

		p.findViewById(R.id.ppt_title_undo).performClick();
		assertEquals(3, SlideManager.getSlideCount());
		assertEquals("Slide 1", slide0().getTitle());
		assertEquals(2, slide0().getShapes().size());
		assertEquals("Speaker notes one", unnamed.NoteText.get(SlideManager.getSlideShow(), 0));
		p.findViewById(R.id.ppt_title_undo).performClick();
		assertEquals(null, ((XSLFAutoShape) ((XSLFSlide) SlideManager.getSlide(2)).getShapes().get(0)).getFillColor());
		assertEquals("Slide 3", ((XSLFSlide) SlideManager.getSlide(2)).getTitle());
	}

	/** The quick style panel restyles the selected shape: a preset, a fill colour, a dashed outline. */
	@Test
	public void quickStylePanel() throws Exception {
		open();
		XSLFAutoShape box = (XSLFAutoShape) slide0().getShapes().get(1);
		double cx = box.getAnchor().getCenterX();
		double cy = box.getAnchor().getCenterY();
		longPress(cx, cy);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(16);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		android.widget.GridView styles = (android.widget.GridView) panel.findViewById(R.id.quickstyle_grid_style);
		styles.performItemClick(null, 14, 14);
		box = (XSLFAutoShape) slide0().getShapes().get(1);
		assertEquals(null, box.getLineColor());

		panel.findViewById(R.id.quickstyle_btn_fill).performClick();
		android.widget.GridView fills = (android.widget.GridView) panel.findViewById(R.id.quickstyle_grid_fill);
		// the colours have room for a finger (they were 1 px high lines)
		PresentationTestFiles.waitFor(() -> fills.getChildCount() > 0);
		assertTrue(fills.getChildAt(0).findViewById(R.id.quickstyle_swatch_image).getHeight() >= 40);
		fills.performItemClick(null, 0, 0);
		box = (XSLFAutoShape) slide0().getShapes().get(1);
		assertTrue(box.getFillColor() != null && !box.getFillColor().equals(java.awt.Color.RED));

		panel.findViewById(R.id.quickstyle_btn_line).performClick();
		// each line style button shows its line (they were blank)
		assertTrue(((android.widget.ImageButton) panel.findViewById(R.id.quickstyle_line_btn3)).getDrawable() != null);
		panel.findViewById(R.id.quickstyle_line_btn3).performClick();
		box = (XSLFAutoShape) slide0().getShapes().get(1);
		assertEquals(org.apache.poi.sl.usermodel.StrokeStyle.LineDash.DASH_DOT, box.getLineDash());
		assertTrue(p.modified);
	}

	/**
	 * At 360 dp: a touch on the toolbar's insert section button ("+") scrolls the menu to Insert and Shape
	 * (it stayed at its top, Insert under the slide list); Insert offers its menu, Shape the shape picker, and
	 * a hand drag still scrolls the menu.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void insertSectionButtonShowsInsert() throws Exception {
		open();
		// a second on screen (the clock's first 250 ms make the scroll jump, unanimated), then 40 frames drawn
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		windowTap(p.findViewById(R.id.ppt_tb_second_section_button));
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280,
				android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			p.getWindow().getDecorView().draw(frame);
		}
		windowTap(p.findViewById(R.id.ppt_tb_insert_button));
		assertEquals(p.getString(R.string.ppt_insert_shape), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		windowTap(p.findViewById(R.id.ppt_tb_insert_type_button));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.shape_ellipse) != null);
		ShadowDialog.getLatestDialog().dismiss();
		View menu = p.findViewById(R.id.ppt_tb_menu_scroll_view);
		int y = menu.getScrollY();
		windowTouch(menu, 30, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		assertTrue(menu.getScrollY() < y - 50);
	}

	/**
	 * At 360 dp: with a line from the shape picker selected, the toolbar's Duplicate or delete is on, as the
	 * line's long-press menu offers both (the button's state asked for a text shape).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void duplicateOrDeleteIsOnForALine() throws Exception {
		open();
		windowTap(p.findViewById(R.id.ppt_title_insert));
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0), 10, 10);
		CustomDialog picker = (CustomDialog) ShadowDialog.getLatestDialog();
		PresentationTestFiles.windowTap(picker.findViewById(R.id.shape_line), 10, 10);
		PresentationTestFiles.windowTap(picker.getPositiveButton(), 10, 10);
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		View button = p.findViewById(R.id.ppt_tb_visibility_button);
		assertTrue(button.isShown() && button.isEnabled());
	}

	private void windowTap(View v) {
		windowTouch(v, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	/** Touches sent through the window at v's centre, each one dy px below the one before. */
	private void windowTouch(View v, int dy, int... actions) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i],
					at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 + i * dy, 0));
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The edit toolbar's buttons format the selected text and its states follow the
	 * selection; the exit-animation button writes click effects into the slide's one p:timing (after
	 * p:clrMapOvr, in its main sequence), kept on save.
	 */
	@Test
	public void editToolbarAndAnimationTiming() throws Exception {
		open();
		XSLFTextShape title = (XSLFTextShape) slide0().getShapes().get(0);
		tap(title.getAnchor().getCenterX(), title.getAnchor().getCenterY());
		assertEquals(0, p.getSlideView().getSelectedShape());
		p.findViewById(R.id.ppt_tb_menu_button).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.ppt_tb_menu_panel).getVisibility());
		// the menu's buttons all have room on the screen (in one row the last ones had no width)
		PresentationTestFiles.waitFor(() -> p.findViewById(R.id.ppt_tb_menu_panel).getHeight() > 0);
		for (int id : new int[] { R.id.ppt_tb_bold_button, R.id.ppt_tb_quick_style_button, R.id.ppt_tb_password_button }) {
			assertTrue(p.findViewById(id).isShown() && p.findViewById(id).getWidth() > 0);
		}

		// the buttons have words; a touch on the font size (its button in the item) opens the size menu
		assertEquals(p.getString(R.string.ppt_bold), ((android.widget.TextView) ((android.view.ViewGroup) p
				.findViewById(R.id.ppt_tb_bold_button)).getChildAt(1)).getText().toString());
		View size = p.findViewById(R.id.ppt_tb_font_size_button);
		p.findViewById(R.id.ppt_tb_menu_scroll_view).scrollTo(0, ((View) size.getParent().getParent()).getTop());
		windowTap(size);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		p.findViewById(R.id.ppt_tb_bold_button).performClick();
		p.findViewById(R.id.ppt_tb_align_right_button).performClick();
		PresentationTestFiles.waitFor(() -> true);
		title = (XSLFTextShape) slide0().getShapes().get(0);
		assertTrue(title.getTextParagraphs().get(0).getTextRuns().get(0).isBold());
		assertEquals(TextParagraph.TextAlign.RIGHT, title.getTextParagraphs().get(0).getTextAlign());
		assertTrue(p.findViewById(R.id.ppt_tb_bold_icon).isSelected());
		assertEquals(46, title.getTextParagraphs().get(0).getTextRuns().get(0).getFontSize(), 0.5);

		p.findViewById(R.id.ppt_tb_exit_animation_button).performClick();
		p.findViewById(R.id.ppt_tb_exit_animation_button).performClick();
		assertEquals(2, unnamed.SlideAnimations.countEffects(0, "exit"));
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		p.save();
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		// the save hides the title bar's buttons, not the edit toolbar under them
		assertTrue(p.findViewById(R.id.ppt_tb_menu_button).isShown());
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(p.getFilePath()));
		// one p:timing, right after p:clrMapOvr; its main sequence holds the two click effects
		org.w3c.dom.Node sld = saved.getSlides().get(0).getXmlObject().getDomNode();
		java.util.List<String> children = new java.util.ArrayList<>();
		for (org.w3c.dom.Node n = sld.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				children.add(n.getLocalName());
			}
		}
		assertEquals(java.util.Arrays.asList("cSld", "clrMapOvr", "timing"), children);
		org.w3c.dom.Node seq = path(sld, "timing", "tnLst", "par", "cTn", "childTnLst", "seq", "cTn");
		assertEquals("mainSeq", ((org.w3c.dom.Element) seq).getAttribute("nodeType"));
		int effects = 0;
		for (org.w3c.dom.Node n = path(seq, "childTnLst").getFirstChild(); n != null; n = n.getNextSibling()) {
			assertEquals("exit", ((org.w3c.dom.Element) path(n, "cTn", "childTnLst", "par", "cTn", "childTnLst", "par",
					"cTn")).getAttribute("presetClass"));
			effects++;
		}
		assertEquals(2, effects);
		assertEquals(1, saved.getSlides().get(0).getXmlObject().xmlText().split("<p:timing").length - 1);
		saved.close();
	}

	/** The first element child of node named names[0], its first named names[1] ... */
	private static org.w3c.dom.Node path(org.w3c.dom.Node node, String... names) {
		for (String name : names) {
			org.w3c.dom.Node n = node.getFirstChild();
			while (n != null && !name.equals(n.getLocalName())) {
				n = n.getNextSibling();
			}
			assertTrue(name + " under " + node.getLocalName(), n != null);
			node = n;
		}
		return node;
	}

	/**
	 * While a text box is in edit mode the slide view is a focused text editor: the input method's
	 * connection types into it (composing text replaced as it grows, committed, deleted, a new
	 * paragraph by Enter), and the slide's text follows.
	 */
	@Test
	public void inputMethodTypesIntoTheTextBox() throws Exception {
		open();
		XSLFTextShape title = (XSLFTextShape) slide0().getShapes().get(0);
		double cx = title.getAnchor().getCenterX();
		double cy = title.getAnchor().getCenterY();
		enterTextMode(cx, cy);
		SlideView view = p.getSlideView();
		assertTrue(view.onCheckIsTextEditor());
		// the view entered text mode focused: the input method connects to a focused view only
		assertTrue(view.isFocused());
		android.view.inputmethod.InputConnection ic = view.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
		ic.commitText(" ", 1);
		ic.setComposingText("ne", 1);
		ic.setComposingText("new", 1);
		ic.commitText("new", 1);
		ic.deleteSurroundingText(1, 0);
		ic.sendKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		ic.commitText("x", 1);
		assertEquals("Slide 1 ne\nx", ((XSLFTextShape) slide0().getShapes().get(0)).getText());
		assertTrue(p.modified);

		longPress(cx, cy);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals(null, view.onCreateInputConnection(new android.view.inputmethod.EditorInfo()));
	}

	/**
	 * At 360 dp: the text menu's Select all selects the edited text, so what is typed then replaces it
	 * (it only set a flag nothing read, and the typing went on after the text); the saved deck holds it.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void selectAllThenTypingReplacesTheText() throws Exception {
		open();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		enterTextMode(a.getCenterX(), a.getCenterY());
		longPress(a.getCenterX(), a.getCenterY());
		View selectAll = ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0);
		PresentationTestFiles.windowTap(selectAll, 10, 10);
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("New", 1);
		assertSavedTitle("New");
	}

	/**
	 * At 360 dp: a tap in the edited text puts the caret there, and typing goes in at it (the tap selected
	 * the shape again, leaving the text, and the caret stayed after the text's end).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void tapInTheEditedTextMovesTheCaret() throws Exception {
		open();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		enterTextMode(a.getCenterX(), a.getCenterY());
		android.graphics.RectF start = unnamed.SlideShapes.getCaretRect(0, 0, 0);
		tap(start.left + 2, start.centerY());
		assertEquals(SlideView.EditStatusMode.TEXT, p.getSlideView().getEditStatusMode());
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("A ", 1);
		assertSavedTitle("A Slide 1");
	}

	/**
	 * At 360 dp: the alignment buttons show the selected text's alignment pressed (none was: AlignmentState
	 * flagged paragraphs that differ, where its updaters press the button of an alignment all paragraphs share).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void alignmentButtonShowsTheTextAlignment() throws Exception {
		open();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		tap(a.getCenterX(), a.getCenterY());
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		assertEquals(R.drawable.phone_public_pptcenter_center_vertical_press, shadowOf(p.findViewById(
				R.id.ppt_tb_align_center_icon).getBackground()).getCreatedFromResId());
		windowTap(p.findViewById(R.id.ppt_tb_align_right_button));
		assertEquals(R.drawable.phone_public_pptright_right_press, shadowOf(p.findViewById(R.id.ppt_tb_align_right_icon)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.phone_public_pptcenter_icon_bg1, shadowOf(p.findViewById(R.id.ppt_tb_align_center_icon)
				.getBackground()).getCreatedFromResId());
	}

	/**
	 * At 360 dp: after a text edit, Space and Enter sent through the window move the slide show (the slide
	 * view keeps the focus it took for the edit, and took them as its click keys out of text mode too).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void spaceAndEnterMoveTheShowAfterAnEdit() throws Exception {
		open();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		enterTextMode(a.getCenterX(), a.getCenterY());
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("X", 1);
		tap(600, 500);
		windowTap(p.findViewById(R.id.ppt_title_play));
		assertEquals(ViewMode.DISPLAY, ViewMode.getCurrent());
		for (int key : new int[] {android.view.KeyEvent.KEYCODE_SPACE, android.view.KeyEvent.KEYCODE_ENTER}) {
			p.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
			p.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
		}
		assertEquals(2, p.getWorkspace().getCurrentSlide());
	}

	/**
	 * At 360 dp: a tap 2 pt off a horizontal or a vertical connector selects it (its box, 0 high or wide, held
	 * no point, and nothing was selected); Delete removes it, Undo brings it back, a drag moves it;
	 * the saved deck holds both where they were moved.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void tapSelectsAHorizontalOrVerticalLine() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		show.getSlides().get(0).createConnector().setAnchor(new java.awt.geom.Rectangle2D.Double(100, 270, 500, 0));
		show.getSlides().get(0).createConnector().setAnchor(new java.awt.geom.Rectangle2D.Double(650, 150, 0, 300));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(deck)) {
			show.write(out);
		}
		open(deck);
		double[][] taps = { { 350, 272 }, { 648, 300 } };
		for (int i = 0; i < 2; i++) {
			tap(taps[i][0], taps[i][1]);
			assertEquals(2 + i, p.getSlideView().getSelectedShape());
			longPress(taps[i][0], taps[i][1]);
			PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2), 10, 10);
			assertEquals(3, slide0().getShapes().size());
			windowTap(p.findViewById(R.id.ppt_title_undo));
			assertEquals(4, slide0().getShapes().size());
			// a drag from the line moves it
			tap(taps[i][0], taps[i][1]);
			touch(MotionEvent.ACTION_DOWN, taps[i][0], taps[i][1]);
			touch(MotionEvent.ACTION_MOVE, taps[i][0] + 20, taps[i][1] + 20);
			touch(MotionEvent.ACTION_MOVE, taps[i][0] + 40, taps[i][1] + 40);
			touch(MotionEvent.ACTION_UP, taps[i][0] + 40, taps[i][1] + 40);
		}
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		java.util.List<org.apache.poi.xslf.usermodel.XSLFShape> shapes = saved.getSlides().get(0).getShapes();
		assertEquals(new java.awt.geom.Rectangle2D.Double(140, 310, 500, 0), shapes.get(2).getAnchor());
		assertEquals(new java.awt.geom.Rectangle2D.Double(690, 190, 0, 300), shapes.get(3).getAnchor());
		saved.close();
	}

	/**
	 * At 360 dp: with the title selected, the edit toolbar's Edit text is on and puts the title in text mode, where
	 * typing goes into it (the button stayed off: nothing turned it on).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void editTextButtonEditsTheSelectedText() throws Exception {
		open();
		XSLFTextShape title = (XSLFTextShape) slide0().getShapes().get(0);
		tap(title.getAnchor().getCenterX(), title.getAnchor().getCenterY());
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		View edit = p.findViewById(R.id.ppt_tb_text_button);
		p.findViewById(R.id.ppt_tb_menu_scroll_view).scrollTo(0, ((View) edit.getParent()).getTop() + edit.getTop());
		windowTap(edit);
		assertEquals(SlideView.EditStatusMode.TEXT, p.getSlideView().getEditStatusMode());
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
		assertSavedTitle("Slide 1!");
	}

	/**
	 * At 360 dp: with a picture selected, the toolbar's Text style and Font style offer no text formats (their
	 * menu's Bold threw ClassCastException: a picture has no text).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void textStyleOffersNoTextFormatsForAPicture() throws Exception {
		open();
		insertPicture();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(2).getAnchor();
		tap(a.getCenterX(), a.getCenterY());
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		for (int id : new int[] { R.id.ppt_tb_style_button, R.id.ppt_tb_alternate_style_button }) {
			menuTap(id);
			assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	/** At 360 dp: Undo takes an inserted picture away (the insert was no undo step), and the saved deck has none. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoTakesAnInsertedPictureAway() throws Exception {
		open();
		insertPicture();
		assertEquals(3, slide0().getShapes().size());
		windowTap(p.findViewById(R.id.ppt_title_undo));
		assertEquals(2, slide0().getShapes().size());
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		assertEquals(2, saved.getSlides().get(0).getShapes().size());
		saved.close();
	}

	/**
	 * At 360 dp: a picture deleted in the shape menu and brought back by Undo goes away at the next Undo (the
	 * insert's undo removed the shape object the delete had taken out: XmlValueDisconnectedException).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoTakesAPictureAwayAfterItsDeleteIsUndone() throws Exception {
		open();
		insertPicture();
		deleteByShapeMenu(2);
		windowTap(p.findViewById(R.id.ppt_title_undo));
		assertEquals(3, slide0().getShapes().size());
		windowTap(p.findViewById(R.id.ppt_title_undo));
		assertEquals(2, slide0().getShapes().size());
	}

	/**
	 * At 360 dp: after a picture's insert and a typed edit, two Undos take the picture off the slide's shapes
	 * too, and a tap on the title selects it (the shapes kept the picture, and the tap threw in SlideShapes.hitTest).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoTakesAPictureAwayAfterATypedEdit() throws Exception {
		open();
		insertPicture();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		enterTextMode(a.getCenterX(), a.getCenterY());
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
		tap(600, 480);
		windowTap(p.findViewById(R.id.ppt_title_undo));
		windowTap(p.findViewById(R.id.ppt_title_undo));
		assertEquals(2, slide0().getShapes().size());
		tap(a.getCenterX(), a.getCenterY());
		assertEquals(0, p.getSlideView().getSelectedShape());
	}

	/**
	 * At 360 dp: the same picture inserted again after its insert was undone is saved with its image (the undo's
	 * removeShape took the picture's part out of the package, and the second insert used the package's picture data).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pictureInsertedAgainAfterUndoIsSavedWithItsImage() throws Exception {
		open();
		insertPicture();
		windowTap(p.findViewById(R.id.ppt_title_undo));
		insertPicture();
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		org.apache.poi.xslf.usermodel.XSLFPictureData data = ((org.apache.poi.xslf.usermodel.XSLFPictureShape) saved
				.getSlides().get(0).getShapes().get(2)).getPictureData();
		org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "picture.png").toPath()),
				data.getData());
		saved.close();
	}

	/**
	 * At 360 dp: typing in a title of a plain and a bold run goes into the run at the caret, and the other run keeps
	 * its format (each key gave the whole text the first run's format: the bold word was saved plain).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void typingKeepsTheFormatOfTheOtherRuns() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		org.apache.poi.xslf.usermodel.XSLFTextRun bold = ((XSLFTextShape) show.getSlides().get(0).getShapes().get(0))
				.getTextParagraphs().get(0).addNewTextRun();
		bold.setText(" bold");
		bold.setBold(true);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(deck)) {
			show.write(out);
		}
		open(deck);
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		enterTextMode(a.getCenterX(), a.getCenterY());
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("!", 1);
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		java.util.List<org.apache.poi.xslf.usermodel.XSLFTextRun> runs = ((XSLFTextShape) saved.getSlides().get(0)
				.getShapes().get(0)).getTextParagraphs().get(0).getTextRuns();
		assertEquals("Slide 1| bold!", runs.get(0).getRawText() + "|" + runs.get(runs.size() - 1).getRawText());
		assertTrue(!runs.get(0).isBold() && runs.get(1).isBold());
		saved.close();
	}

	/**
	 * At 360 dp: Enter after a title of a plain, a bold red 24 pt and a plain run, "next" typed, then Backspace at
	 * the new paragraph's start (a join): each run keeps its format, and the new paragraph takes the format of the
	 * run where it was split (Enter and a join gave every run the first run's format: the bold word was saved plain).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void enterAndJoinKeepEachRunsFormat() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		XSLFTextShape title = (XSLFTextShape) show.getSlides().get(0).getShapes().get(0);
		title.clearText();
		org.apache.poi.xslf.usermodel.XSLFTextParagraph para = title.addNewTextParagraph();
		para.setTextAlign(TextParagraph.TextAlign.LEFT);
		para.addNewTextRun().setText("Plain ");
		org.apache.poi.xslf.usermodel.XSLFTextRun bold = para.addNewTextRun();
		bold.setText("bold");
		bold.setBold(true);
		bold.setFontColor(java.awt.Color.RED);
		bold.setFontSize(24.0);
		para.addNewTextRun().setText(" tail");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(deck)) {
			show.write(out);
		}
		open(deck);
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(0).getAnchor();
		enterTextMode(a.getCenterX(), a.getCenterY());
		p.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("next", 1);
		java.util.List<org.apache.poi.xslf.usermodel.XSLFTextParagraph> paras = ((XSLFTextShape) slide0().getShapes()
				.get(0)).getTextParagraphs();
		assertTrue(paras.get(0).getTextRuns().get(1).isBold() && !paras.get(1).getTextRuns().get(0).isBold());
		android.graphics.RectF next = unnamed.SlideShapes.getCaretRect(0, 0, "Plain bold tail\n".length());
		tap(next.left + 1, next.centerY());
		p.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		XSLFTextShape back = (XSLFTextShape) saved.getSlides().get(0).getShapes().get(0);
		assertEquals("Plain bold tailnext", back.getText());
		java.util.List<org.apache.poi.xslf.usermodel.XSLFTextRun> runs = back.getTextParagraphs().get(0).getTextRuns();
		assertEquals("bold", runs.get(1).getRawText());
		assertTrue(runs.get(1).isBold() && runs.get(1).getFontSize() == 24.0 && !runs.get(runs.size() - 1).isBold());
		assertEquals(java.awt.Color.RED, ((org.apache.poi.sl.usermodel.PaintStyle.SolidPaint) runs.get(1).getFontColor())
				.getSolidColor().getColor());
		saved.close();
	}

	/**
	 * At 360 dp: Enter with the caret before a text box's first letter, then "Top": an empty paragraph, then "TopMagenta
	 * note" (the leading empty paragraph was dropped from the text, the typing went to the box's end).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void enterAtBoxStartKeepsEmptyParagraph() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		org.apache.poi.xslf.usermodel.XSLFTextBox box = show.getSlides().get(0).createTextBox();
		box.setAnchor(new java.awt.geom.Rectangle2D.Double(100, 180, 400, 80));
		box.setText("Magenta note");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(deck)) {
			show.write(out);
		}
		open(deck);
		enterTextMode(300, 220);
		android.graphics.RectF start = unnamed.SlideShapes.getCaretRect(0, 2, 0);
		tap(start.left + 1, start.centerY());
		p.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		p.getSlideView().onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Top", 1);
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		java.util.List<org.apache.poi.xslf.usermodel.XSLFTextParagraph> paras = ((XSLFTextShape) saved.getSlides().get(0)
				.getShapes().get(2)).getTextParagraphs();
		assertEquals(2, paras.size());
		assertEquals("", paras.get(0).getText());
		assertEquals("TopMagenta note", paras.get(1).getText());
		saved.close();
	}

	/**
	 * At 360 dp: the rectangle given an Exit animation, then deleted by the toolbar's Delete: the saved slide's
	 * timing names no shape (the effect stayed, its spTgt on the deleted shape).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void deletedShapeLeavesNoEffect() throws Exception {
		open();
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(1).getAnchor();
		tap(a.getCenterX(), a.getCenterY());
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		for (int id : new int[] { R.id.ppt_tb_exit_animation_button, R.id.ppt_tb_visibility_button }) {
			menuTap(id);
		}
		assertEquals(1, unnamed.SlideAnimations.countEffects(0, "exit"));
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1), 10, 10);
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		assertEquals(1, saved.getSlides().get(0).getShapes().size());
		assertTrue(!saved.getSlides().get(0).getXmlObject().xmlText().contains("spTgt"));
		saved.close();
	}

	/**
	 * At 360 dp: a shape deleted by the edit toolbar's Delete on a slide made in the editor (here by the slide menu's Duplicate),
	 * whose XML has no p:sld element of its own, is deleted and the deck saves (dropping its effects threw on the slide's
	 * DOM node, a fragment, and ended the app).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void shapeOnADuplicatedSlideIsDeleted() throws Exception {
		open();
		cn.norvavio.moffice.presentation.ui.views.CustomListView list = p.getSlideController().getPrimaryListView();
		Rect r = p.getSlideController().getSlideModel().getItem(0).getBounds();
		PresentationTestFiles.windowTap(list, r.centerX(), r.centerY());
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1), 10, 10);
		assertEquals(1, p.getWorkspace().getCurrentSlide());
		tap(200, 375);
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		menuTap(R.id.ppt_tb_visibility_button);
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1), 10, 10);
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		assertEquals(1, saved.getSlides().get(1).getShapes().size());
		assertEquals(2, saved.getSlides().get(0).getShapes().size());
		saved.close();
	}

	/**
	 * At 360 dp: the title of slide 3, the last, selected, then slide 3 deleted from its thumbnail's menu: slide 2 shows
	 * with no shape selected (the deleted slide's shape stayed selected, and its frame, drawn while the list closed the gap,
	 * read a slide 3 no longer there and ended the app; on a slide before the last, typing went into the next slide's text).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void deletedSlideLeavesNoShapeSelected() throws Exception {
		open();
		cn.norvavio.moffice.presentation.ui.views.CustomListView list = p.getSlideController().getPrimaryListView();
		Rect r = p.getSlideController().getSlideModel().getItem(2).getBounds();
		PresentationTestFiles.windowTap(list, r.centerX(), r.centerY());
		tap(360, 66);
		assertEquals(0, p.getSlideView().getSelectedShape());
		PresentationTestFiles.windowTap(list, r.centerX(), r.centerY());
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2), 10, 10);
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280,
				android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) { // the list's collapse runs as the window is drawn
			p.getWindow().getDecorView().draw(frame);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		assertEquals(1, p.getWorkspace().getCurrentSlide());
		assertEquals(-1, p.getSlideView().getSelectedShape());
	}

	/**
	 * At 360 dp: a picture deleted from the shape menu, then its slide deleted from the slide menu, is back with its
	 * image after two Undos (the slide brought back is a copy, without the deleted picture's link: saved with no data).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoBringsAPictureBackOnItsDeletedSlide() throws Exception {
		open();
		insertPicture();
		deleteByShapeMenu(2);
		Rect r = p.getSlideController().getSlideModel().getItem(0).getBounds();
		PresentationTestFiles.windowTap(p.getSlideController().getPrimaryListView(), r.centerX(), r.centerY());
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2), 10, 10);
		assertEquals(2, SlideManager.getSlideCount());
		windowTap(p.findViewById(R.id.ppt_title_undo));
		windowTap(p.findViewById(R.id.ppt_title_undo));
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		org.apache.poi.xslf.usermodel.XSLFPictureData data = ((org.apache.poi.xslf.usermodel.XSLFPictureShape) saved
				.getSlides().get(0).getShapes().get(2)).getPictureData();
		org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "picture.png").toPath()),
				data.getData());
		saved.close();
	}

	/**
	 * At 360 dp: a group holding a picture, deleted from the shape menu, comes back with its picture on Undo (POI's
	 * removeShape dropped the picture's link, and the saved group's picture had no data).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void undoBringsADeletedGroupBackWithItsPicture() throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		AlertDialog menu = groupMenu(group -> group.createPicture(group.getSheet().getSlideShow().addPicture(png.toByteArray(),
				org.apache.poi.sl.usermodel.PictureData.PictureType.PNG)).setAnchor(group.getAnchor()));
		assertEquals(p.getString(R.string.ppt_delete_shape), shadowOf(menu).getItems()[2]);
		PresentationTestFiles.windowTap(menu.getListView().getChildAt(2), 10, 10);
		assertEquals(2, slide0().getShapes().size());
		windowTap(p.findViewById(R.id.ppt_title_undo));
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		org.apache.poi.xslf.usermodel.XSLFGroupShape back = (org.apache.poi.xslf.usermodel.XSLFGroupShape) saved.getSlides()
				.get(0).getShapes().get(2);
		assertTrue(((org.apache.poi.xslf.usermodel.XSLFPictureShape) back.getShapes().get(0)).getPictureData() != null);
		saved.close();
	}

	/**
	 * At 360 dp: the shape picker opened again shows no shape chosen, and OK with none chosen inserts nothing
	 * (it inserted the shape picked the time before, no longer highlighted).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pickerOpenedAgainInsertsNoEarlierShape() throws Exception {
		open();
		for (int id : new int[] { R.id.shape_rectangle, 0 }) {
			windowTap(p.findViewById(R.id.ppt_title_insert));
			PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0), 10, 10);
			CustomDialog picker = (CustomDialog) ShadowDialog.getLatestDialog();
			if (id != 0) {
				PresentationTestFiles.windowTap(picker.findViewById(id), 10, 10);
			}
			PresentationTestFiles.windowTap(picker.getPositiveButton(), 10, 10);
		}
		assertEquals(3, slide0().getShapes().size());
	}

	/** A long press on the slide's shape at index, then Delete in its menu. */
	private void deleteByShapeMenu(int index) throws Exception {
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(index).getAnchor();
		longPress(a.getCenterX(), a.getCenterY());
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2), 10, 10);
	}

	/** Insert, then Picture from gallery, touched in the window; the gallery answers with a 200 x 100 PNG. */
	private void insertPicture() throws Exception {
		File png = new File(tmp.getRoot(), "picture.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		windowTap(p.findViewById(R.id.ppt_title_insert));
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1), 10, 10);
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(png)));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * At 360 dp: the shape menu's Duplicate copies a group, 12 pt below and right of it (the copy was an auto shape
	 * holding the group's XML, and reading the slide's shapes then threw, ending the app).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void duplicateGroupFromTheShapeMenu() throws Exception {
		AlertDialog menu = groupMenu(group -> group.createAutoShape().setAnchor(group.getAnchor()));
		assertEquals(p.getString(R.string.ppt_copy_shape), shadowOf(menu).getItems()[1]);
		PresentationTestFiles.windowTap(menu.getListView().getChildAt(1), 10, 10);
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		org.apache.poi.xslf.usermodel.XSLFGroupShape copy = (org.apache.poi.xslf.usermodel.XSLFGroupShape) saved.getSlides()
				.get(0).getShapes().get(3);
		assertEquals(new java.awt.geom.Rectangle2D.Double(412, 312, 200, 100), copy.getAnchor());
		assertEquals(1, copy.getShapes().size());
		saved.close();
	}

	/** Scrolls the edit toolbar's menu to the button with id, brought to its top, and taps it through the window. */
	private void menuTap(int id) {
		View button = p.findViewById(id), menu = p.findViewById(R.id.ppt_tb_menu_scroll_view);
		int[] at = new int[2], top = new int[2];
		button.getLocationInWindow(at);
		menu.getLocationInWindow(top);
		menu.scrollBy(0, at[1] - top[1]);
		windowTap(button);
	}

	/** Opens a one-slide deck holding a group at (400, 300, 200, 100), its child made by child, and long-presses it: the shape menu. */
	private AlertDialog groupMenu(java.util.function.Consumer<org.apache.poi.xslf.usermodel.XSLFGroupShape> child) throws Exception {
		File f = PresentationTestFiles.makeDeck(tmp.getRoot(), 1);
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(new java.io.FileInputStream(f));
		org.apache.poi.xslf.usermodel.XSLFGroupShape group = show.getSlides().get(0).createGroup();
		group.setAnchor(new java.awt.geom.Rectangle2D.Double(400, 300, 200, 100));
		group.setInteriorAnchor(group.getAnchor());
		child.accept(group);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			show.write(out);
		}
		open(f);
		longPress(500, 350);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Saves the deck by the title bar's Save (paid, in the test) and reads slide 1's title back with POI. */
	private void assertSavedTitle(String title) throws Exception {
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		assertEquals(title, ((XSLFTextShape) saved.getSlides().get(0).getShapes().get(0)).getText());
		saved.close();
	}

	/** Saves the deck by the title bar's Save (paid, in the test); the saved file read with POI. */
	private org.apache.poi.xslf.usermodel.XMLSlideShow save() throws Exception {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE)
				.edit().putBoolean("purchased_pay_p", true).commit();
		windowTap(p.findViewById(R.id.ppt_title_save));
		PresentationTestFiles.waitFor(() -> !p.getWorkspace().getTitleBar().isModified());
		return new org.apache.poi.xslf.usermodel.XMLSlideShow(new java.io.FileInputStream(p.getFilePath()));
	}

	/** A tap selects the shape at (cx, cy), a second tap enters its text mode; the text menu it shows is closed. */
	private void enterTextMode(double cx, double cy) {
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_UP, cx, cy);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_UP, cx, cy);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/**
	 * At 360 dp: a tap on a rotated shape where it is drawn selects it, and a tap where its unrotated box would
	 * be does not (`SlideShapes.hitTest` ignored the rotation).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void tapSelectsARotatedShapeWhereItIsDrawn() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(deck));
		XSLFAutoShape bar = show.getSlides().get(0).createAutoShape();
		bar.setShapeType(ShapeType.RECT);
		bar.setAnchor(new java.awt.geom.Rectangle2D.Double(300, 100, 300, 40)); // drawn upright: x 430-470, y -30-270
		bar.setRotation(90);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(deck)) {
			show.write(out);
		}
		show.close();
		open(deck);
		tap(450, 230);
		assertEquals(2, p.getSlideView().getSelectedShape());
		tap(330, 120);
		assertEquals(-1, p.getSlideView().getSelectedShape());
	}

	/**
	 * At 360 dp: the rectangle given an Exit animation on a slide whose timing PowerPoint left with its root only (as
	 * it does when a slide's last effect is removed): the saved slide has one timing, its main sequence holding the
	 * effect (a second p:timing was added after the first, and the effect went there).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void exitAnimationJoinsATimingWithoutMainSequence() throws Exception {
		File f = PresentationTestFiles.makeDeck(tmp.getRoot(), 1);
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow(new java.io.FileInputStream(f));
		org.apache.xmlbeans.XmlCursor c = show.getSlides().get(0).getXmlObject().newCursor();
		c.toEndToken();
		for (String name : new String[] {"timing", "tnLst", "par", "cTn"}) {
			c.beginElement(name, "http://schemas.openxmlformats.org/presentationml/2006/main");
		}
		c.insertAttributeWithValue("id", "1");
		c.insertAttributeWithValue("nodeType", "tmRoot");
		c.dispose();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			show.write(out);
		}
		open(f);
		java.awt.geom.Rectangle2D a = slide0().getShapes().get(1).getAnchor();
		tap(a.getCenterX(), a.getCenterY());
		windowTap(p.findViewById(R.id.ppt_tb_menu_button));
		menuTap(R.id.ppt_tb_exit_animation_button);
		org.apache.poi.xslf.usermodel.XMLSlideShow saved = save();
		String xml = saved.getSlides().get(0).getXmlObject().xmlText();
		assertEquals(xml, 1, xml.split("<p:timing>", -1).length - 1);
		assertTrue(xml, xml.matches("(?s).*nodeType=\"mainSeq\".*presetClass=\"exit\".*spid=\"" + saved.getSlides().get(0)
				.getShapes().get(1).getShapeId() + "\".*"));
		saved.close();
	}

	/** The shape menu's Bullets, used a third time, turns the bullets on again (POI left buNone beside them). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void bulletsComeBackOnTheThirdToggle() throws Exception {
		open();
		XSLFTextShape title = (XSLFTextShape) slide0().getShapes().get(0);
		double cx = title.getAnchor().getCenterX();
		double cy = title.getAnchor().getCenterY();
		tap(cx, cy);
		for (int i = 0; i < 3; i++) {
			longPress(cx, cy);
			android.widget.ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
			items.setSelection(9); // Bullets, scrolled into view
			shadowOf(android.os.Looper.getMainLooper()).idle();
			PresentationTestFiles.windowTap(items.getChildAt(9 - items.getFirstVisiblePosition()), 10, 10);
		}
		title = (XSLFTextShape) slide0().getShapes().get(0);
		assertTrue(title.getTextParagraphs().get(0).isBullet());
	}
}
