package cn.norvavio.moffice.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.norvavio.moffice.R;

import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationPptImportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] rec(int instance, int type, boolean container, byte[]... body) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] part : body) b.write(part);
		byte[] data = b.toByteArray();
		int vi = instance << 4 | (container ? 0xf : 0);
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(new byte[] {(byte) vi, (byte) (vi >> 8), (byte) type, (byte) (type >> 8)});
		r.write(le(data.length));
		r.write(data);
		return r.toByteArray();
	}

	private static byte[] le(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	private static byte[] intProp(int id, int value) throws Exception {
		return rec(id, 0xF142, false, new byte[] {1}, le(value));
	}

	/** An ExtTimeNodeContainer: its atom (0 parallel, 1 sequential), its property list, its children. */
	private static byte[] timeNode(int type, int duration, byte[] props, byte[]... children) throws Exception {
		byte[] atom = new byte[32];
		System.arraycopy(le(type), 0, atom, 8, 4);
		if (duration != 0) {
			System.arraycopy(le(duration), 0, atom, 24, 4);
			atom[28] = 0x10;
		}
		ByteArrayOutputStream kids = new ByteArrayOutputStream();
		for (byte[] c : children) kids.write(c);
		return rec(1, 0xF144, true, rec(0, 0xF127, false, atom), rec(0, 0xF13D, true, props), kids.toByteArray());
	}

	/**
	 * A .ppt whose slide carries PowerPoint 2002 animation records opens, is saved as .pptx,
	 * and the .pptx holds the slide's text box, table and group and its timing (root, main
	 * sequence, an entrance effect).
	 */
	@Test
	public void pptWithAnimationSavesAsPptx() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		HSLFSlide slide = show.createSlide();
		HSLFTextBox box = slide.createTextBox();
		box.setText("Animated title");
		box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 50, 400, 60));
		org.apache.poi.hslf.usermodel.HSLFTable table = slide.createTable(2, 2);
		table.getCell(1, 1).setText("Cell");
		table.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 150, 300, 80));
		org.apache.poi.hslf.usermodel.HSLFGroupShape group = slide.createGroup();
		group.setAnchor(new java.awt.geom.Rectangle2D.Double(400, 300, 100, 100));
		group.setInteriorAnchor(new java.awt.geom.Rectangle2D.Double(400, 300, 100, 100));
		org.apache.poi.hslf.usermodel.HSLFAutoShape oval = group.createAutoShape();
		oval.setShapeType(org.apache.poi.sl.usermodel.ShapeType.ELLIPSE);
		oval.setAnchor(new java.awt.geom.Rectangle2D.Double(400, 300, 100, 100));
		oval.setFillColor(java.awt.Color.GREEN);
		// an "appear" entrance on the text box: set style.visibility to visible, on the click
		byte[] appear = timeNode(2, 1, new byte[0], rec(0, 0xF131, true, rec(0, 0xF13A, false, new byte[8]),
				rec(0, 0xF142, false, new byte[] {3}, "visible".getBytes(StandardCharsets.UTF_16LE)),
				rec(0, 0xF12A, true, rec(0, 0xF133, false, new byte[8]),
						rec(0, 0xF13E, true, rec(0, 0xF142, false, new byte[] {3},
								"style.visibility".getBytes(StandardCharsets.UTF_16LE))),
						rec(0, 0xF13C, true, rec(0, 0x2AFB, false, le(0), le(1), le(box.getShapeId()), le(0), le(0))))));
		byte[] click = rec(1, 0xF125, true, rec(0, 0xF128, false, le(0), le(0), le(0), le(0)));
		byte[] effect = timeNode(0, 0, concat(intProp(0x14, 1), intProp(0x0B, 1), intProp(0x09, 1),
				rec(0x0D, 0xF142, false, new byte[] {0, 1})), click, appear);
		// an effect on a shape the file does not have is left out, with its empty list
		byte[] lost = timeNode(0, 0, intProp(0x14, 1), timeNode(2, 1, new byte[0], rec(0, 0xF131, true,
				rec(0, 0xF12A, true, rec(0, 0xF13C, true, rec(0, 0x2AFB, false, le(0), le(1), le(999), le(0), le(0)))))));
		byte[] root = timeNode(0, -1, intProp(0x14, 9), timeNode(1, 0, intProp(0x14, 4), effect, lost));
		byte[] tag = rec(0, 0x138A, true, rec(0, 0x0FBA, false, "___PPT10".getBytes(StandardCharsets.UTF_16LE)),
				rec(0, 0x138B, true, root));
		byte[] progTags = rec(0, 0x1388, true, tag);
		slide.getSlideRecord().appendChildRecord(Record.createRecordForType(0x1388, progTags, 0, progTags.length));
		File ppt = new File(tmp.getRoot(), "anim.ppt");
		FileOutputStream out = new FileOutputStream(ppt);
		show.write(out);
		out.close();

		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(ppt.getPath()))
				.setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertEquals(1, SlideManager.getSlideCount());
		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_saveas, "imported");
		XSLFSlide s = saved.getSlides().get(0);
		assertEquals("Animated title", ((XSLFTextShape) s.getShapes().get(0)).getText());
		assertEquals("Cell", ((org.apache.poi.xslf.usermodel.XSLFTable) s.getShapes().get(1)).getCell(1, 1).getText());
		org.apache.poi.xslf.usermodel.XSLFAutoShape inGroup = (org.apache.poi.xslf.usermodel.XSLFAutoShape)
				((org.apache.poi.xslf.usermodel.XSLFGroupShape) s.getShapes().get(2)).getShapes().get(0);
		assertEquals(org.apache.poi.sl.usermodel.ShapeType.ELLIPSE, inGroup.getShapeType());
		assertEquals(java.awt.Color.GREEN, inGroup.getFillColor());
		String timing = s.getXmlObject().getTiming().xmlText();
		assertTrue(timing, timing.matches("(?s).*<p:tnLst><p:par><p:cTn [^>]*nodeType=\"tmRoot\"[^>]*><p:childTnLst>"
				+ "<p:seq><p:cTn [^>]*nodeType=\"mainSeq\"[^>]*><p:childTnLst><p:par><p:cTn [^>]*nodeType=\"clickEffect\".*"));
		assertTrue(timing, timing.contains("dur=\"indefinite\""));
		assertTrue(timing, timing.contains("presetClass=\"entr\" presetID=\"1\""));
		String spid = String.valueOf(s.getShapes().get(0).getShapeId());
		assertTrue(timing, timing.matches("(?s).*<p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst><p:set><p:cBhvr>"
				+ "<p:cTn [^>]*/><p:tgtEl><p:spTgt spid=\"" + spid + "\"/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility"
				+ "</p:attrName></p:attrNameLst></p:cBhvr><p:to><p:strVal val=\"visible\"/></p:to></p:set>.*"));
		assertTrue(timing, timing.contains("afterEffect=\"1\""));
		assertEquals(timing, 1, timing.split("<p:set>", -1).length - 1);
		assertTrue(timing, timing.contains("<p:par><p:cTn id=\"5\" nodeType=\"clickEffect\"/></p:par>"));
		saved.close();
	}

	/** At 360 dp: the share dialog's "Send the file" sends an opened .ppt as a .ppt (it was typed as a .pptx). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptIsSentWithItsOwnType() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		show.createSlide();
		final Presentation p = openPpt(show, "old.ppt");
		PresentationTestFiles.windowTap(p.findViewById(R.id.ppt_title_share), 10, 10);
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0), 10, 10);
		android.content.Intent send = org.robolectric.Shadows.shadowOf(p).getNextStartedActivity()
				.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("application/vnd.ms-powerpoint", send.getType());
	}

	/**
	 * At 360 dp: a slide of a .ppt whose shapes are rectangles is deleted from its thumbnail's menu, and the
	 * deck saves as .pptx (the imported rectangles had a text body without its bodyPr, and POI's copy of the slide,
	 * made before it is removed, threw).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void slideOfRectanglesIsDeleted() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		for (int i = 0; i < 2; i++) {
			org.apache.poi.hslf.usermodel.HSLFAutoShape box = new org.apache.poi.hslf.usermodel.HSLFAutoShape(
					org.apache.poi.sl.usermodel.ShapeType.RECT);
			box.setAnchor(new java.awt.geom.Rectangle2D.Double(100, 200, 200, 100));
			box.setText("Box " + (i + 1));
			show.createSlide().addShape(box);
		}
		final Presentation p = openPpt(show, "boxes.ppt");
		android.graphics.Rect first = p.getSlideController().getSlideModel().getItem(0).getBounds();
		PresentationTestFiles.windowTap(p.getSlideController().getPrimaryListView(), first.centerX(), first.centerY());
		PresentationTestFiles.windowTap(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2), 10, 10);
		assertEquals(1, SlideManager.getSlideCount());

		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_saveas, "boxes");
		assertEquals(1, saved.getSlides().size());
		assertEquals("Box 2", ((XSLFTextShape) saved.getSlides().get(0).getShapes().get(0)).getText());
		saved.close();
	}

	/**
	 * At 360 dp: a .ppt's bulleted list, its second point one level in, keeps its bullets and levels when opened
	 * and saved as .pptx (the import copied each paragraph's alignment only: the list was plain text, all at level 0).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptListKeepsItsBulletsAndLevels() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		HSLFTextBox list = show.createSlide().createTextBox();
		list.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 150, 600, 200));
		list.setText("First point\rSecond point");
		for (org.apache.poi.hslf.usermodel.HSLFTextParagraph para : list.getTextParagraphs()) {
			para.setBullet(true);
		}
		list.getTextParagraphs().get(1).setIndentLevel(1);
		final Presentation p = openPpt(show, "list.ppt");
		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_save, "list");
		java.util.List<org.apache.poi.xslf.usermodel.XSLFTextParagraph> paras = ((XSLFTextShape) saved.getSlides().get(0)
				.getShapes().get(0)).getTextParagraphs();
		assertTrue(paras.get(0).isBullet() && paras.get(1).isBullet());
		assertEquals(0, paras.get(0).getIndentLevel());
		assertEquals(1, paras.get(1).getIndentLevel());
		saved.close();
	}

	/**
	 * At 360 dp: a .ppt's diagonal line is shown and saved as .pptx as a line (the import took it, a text shape to
	 * POI, for a text box: a rectangle framed in the line's colour).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptLineStaysALine() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		org.apache.poi.hslf.usermodel.HSLFLine line = new org.apache.poi.hslf.usermodel.HSLFLine();
		line.setAnchor(new java.awt.geom.Rectangle2D.Double(100, 150, 300, 200));
		line.setLineColor(java.awt.Color.RED);
		show.createSlide().addShape(line);
		final Presentation p = openPpt(show, "line.ppt");
		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_saveas, "line");
		org.apache.poi.xslf.usermodel.XSLFShape s = saved.getSlides().get(0).getShapes().get(0);
		assertTrue(s instanceof org.apache.poi.xslf.usermodel.XSLFConnectorShape);
		assertEquals(org.apache.poi.sl.usermodel.ShapeType.LINE, ((org.apache.poi.xslf.usermodel.XSLFConnectorShape) s).getShapeType());
		assertEquals(java.awt.Color.RED, ((org.apache.poi.xslf.usermodel.XSLFConnectorShape) s).getLineColor());
		saved.close();
	}

	/** At 360 dp: a .ppt's hidden slide stays hidden when opened and saved as .pptx (the import dropped the flag). */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptHiddenSlideStaysHidden() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		show.createSlide();
		show.createSlide().setHidden(true);
		final Presentation p = openPpt(show, "hidden.ppt");
		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_saveas, "hidden");
		assertTrue(!saved.getSlides().get(0).isHidden() && saved.getSlides().get(1).isHidden());
		saved.close();
	}

	/**
	 * At 360 dp: a .ppt paragraph's soft line break is a line break (a:br) when opened and saved as .pptx, and
	 * the paragraph's end leaves no line feed (the import put both into the run's text as line feeds: a blank line showed).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptSoftLineBreakIsALineBreak() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		HSLFTextBox box = show.createSlide().createTextBox();
		box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 150, 600, 200));
		box.setText("One\u000bTwo\rThree");
		final Presentation p = openPpt(show, "breaks.ppt");
		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_saveas, "breaks");
		XSLFTextShape s = (XSLFTextShape) saved.getSlides().get(0).getShapes().get(0);
		assertEquals(1, s.getTextParagraphs().get(0).getXmlObject().sizeOfBrArray());
		assertEquals("One\nTwo\nThree", s.getText());
		saved.close();
	}

	/**
	 * At 360 dp: a .ppt's colour animation to an HSL colour of hue 170 (240 degrees) keeps its hue when saved as
	 * .pptx (hues from 100 up overflowed: h was -2443009).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void pptColourAnimationKeepsItsHue() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		HSLFSlide slide = show.createSlide();
		HSLFTextBox box = slide.createTextBox();
		box.setText("Coloured");
		box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 50, 400, 60));
		// a colour behaviour on the text box: its atom's flags say "to" (4), the to colour (at 36) is HSL 170, 255, 128
		byte[] colours = new byte[52];
		System.arraycopy(le(4), 0, colours, 0, 4);
		System.arraycopy(concat(le(1), le(170), le(255), le(128)), 0, colours, 36, 16);
		byte[] colour = timeNode(2, 1, new byte[0], rec(0, 0xF12C, true, rec(0, 0xF135, false, colours),
				rec(0, 0xF12A, true, rec(0, 0xF133, false, new byte[8]),
						rec(0, 0xF13C, true, rec(0, 0x2AFB, false, le(0), le(1), le(box.getShapeId()), le(0), le(0))))));
		byte[] root = timeNode(0, -1, intProp(0x14, 9), timeNode(1, 0, intProp(0x14, 4),
				timeNode(0, 0, intProp(0x14, 1), colour)));
		byte[] tag = rec(0, 0x138A, true, rec(0, 0x0FBA, false, "___PPT10".getBytes(StandardCharsets.UTF_16LE)),
				rec(0, 0x138B, true, root));
		byte[] progTags = rec(0, 0x1388, true, tag);
		slide.getSlideRecord().appendChildRecord(Record.createRecordForType(0x1388, progTags, 0, progTags.length));
		final Presentation p = openPpt(show, "colour.ppt");
		XMLSlideShow saved = saveAsPptx(p, R.id.ppt_title_saveas, "colour");
		String timing = saved.getSlides().get(0).getXmlObject().getTiming().xmlText();
		assertTrue(timing, timing.matches("(?s).*<p:to><p:hsl h=\"14400000\".*"));
		saved.close();
	}

	/** show written to tmp/name and opened, in the editor. */
	private Presentation openPpt(HSLFSlideShow show, String name) throws Exception {
		File ppt = new File(tmp.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(ppt)) {
			show.write(out);
		}
		Presentation.sPrevious = null;
		Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(ppt.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		return p;
	}

	/** Paid in the test's prefs, the title bar's button touched, the save-as dialog filled for tmp/name.pptx; the saved deck. */
	private XMLSlideShow saveAsPptx(final Presentation p, int button, String name) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit()
				.putBoolean("purchased_pay_p", true).commit();
		PresentationTestFiles.windowTap(p.findViewById(button), 10, 10);
		AlertDialog saveAs = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) saveAs.findViewById(R.id.save_dialog_folder)).setText(tmp.getRoot().getPath());
		((EditText) saveAs.findViewById(R.id.save_dialog_name)).setText(name);
		PresentationTestFiles.windowTap(saveAs.getButton(DialogInterface.BUTTON_POSITIVE), 10, 10);
		final File pptx = new File(tmp.getRoot(), name + ".pptx");
		PresentationTestFiles.waitFor(() -> pptx.getPath().equals(p.getFilePath()));
		return new XMLSlideShow(new FileInputStream(pptx));
	}

	private static byte[] concat(byte[]... parts) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts) b.write(p);
		return b.toByteArray();
	}
}
