package cn.norvavio.moffice.presentation;

import android.graphics.Bitmap;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import unnamed.FontRef;
import unnamed.GlyphRun;
import unnamed.ModelNode;
import unnamed.ParagraphNode;
import unnamed.PictureNode;
import unnamed.RenderQuality;
import unnamed.ShapeAdapter;
import unnamed.SlideModelReader;
import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationModelDrawTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Pixels of a colour (or, with other, of any colour but it) in a box given as fractions of the picture. */
	private static int count(Bitmap b, float l, float t, float r, float bottom, int color, boolean other) {
		int n = 0;
		for (int y = (int) (t * b.getHeight()); y < (int) (bottom * b.getHeight()); y++) {
			for (int x = (int) (l * b.getWidth()); x < (int) (r * b.getWidth()); x++) {
				if ((b.getPixel(x, y) == color) != other) n++;
			}
		}
		return n;
	}

	/**
	 * A slide with a text box, a filled rectangle and a picture is read into the engine's layout
	 * model and drawn from it in the slide view; a fill changed through POI shows once redrawn.
	 */
	@Test
	public void slideIsDrawnFromTheLayoutModel() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		XSLFTextBox text = slide.createTextBox();
		text.setAnchor(new Rectangle2D.Double(40, 40, 300, 100));
		XSLFTextRun run = text.addNewTextParagraph().addNewTextRun();
		run.setText("Model text");
		run.setFontSize(40.0);
		run.setBold(true);
		XSLFAutoShape rect = slide.createAutoShape();
		rect.setShapeType(ShapeType.RECT);
		rect.setAnchor(new Rectangle2D.Double(400, 40, 200, 150));
		rect.setFillColor(new Color(0x00, 0xA0, 0x00));
		Bitmap png = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		png.eraseColor(0xFFFF00FF);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		XSLFPictureShape pic = slide.createPicture(show.addPicture(bytes.toByteArray(), PictureData.PictureType.PNG));
		pic.setAnchor(new Rectangle2D.Double(100, 300, 160, 160));
		File f = new File(tmp.getRoot(), "model.pptx");
		FileOutputStream out = new FileOutputStream(f);
		show.write(out);
		out.close();

		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(f.getPath()))
				.setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& p.getSlideView().getPageView().getBitmap() != null
				&& count(p.getSlideView().getPageView().getBitmap(), 0, 0, 1, 1, 0xFF00A000, false) > 0);

		// the model holds the three shapes with their fill, picture and text
		unnamed.Slide model = SlideManager.getSlideModel(0);
		String found = "";
		int fill = 0;
		boolean picture = false;
		for (ModelNode n = model.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof PictureNode) {
				picture = ((PictureNode) n).getBlipFill() != null;
			} else if (n instanceof ShapeAdapter && ((ShapeAdapter) n).getFill() instanceof FontRef) {
				fill = ((FontRef) ((ShapeAdapter) n).getFill()).getColor().getValue();
			}
			for (ModelNode b = n.getChildren().getFirstChild(); b != null; b = b.getNextSibling()) {
				for (ModelNode para = b.getChildren().getFirstChild(); para != null; para = para.getNextSibling()) {
					for (ModelNode r = para.getChildren().getFirstChild(); r != null; r = r.getNextSibling()) {
						if (r instanceof GlyphRun) found += ((GlyphRun) r).getText();
					}
				}
			}
		}
		assertEquals("Model text", found);
		assertEquals(0xFF00A000, fill);
		assertTrue(picture);

		// 720 x 540 points: the rectangle's fill, the picture and the text in their boxes
		Bitmap b = p.getSlideView().getPageView().getBitmap();
		assertTrue(count(b, 420 / 720f, 60 / 540f, 580 / 720f, 170 / 540f, 0xFF00A000, false) > 0);
		assertTrue(count(b, 120 / 720f, 320 / 540f, 240 / 720f, 440 / 540f, 0xFFFF00FF, false) > 0);
		assertTrue(count(b, 40 / 720f, 40 / 540f, 340 / 720f, 140 / 540f, 0xFFFFFFFF, true) > 0);

		// an edit through POI's model is read again when the slide is drawn again
		((XSLFAutoShape) ((XSLFSlide) SlideManager.getSlide(0)).getShapes().get(1)).setFillColor(new Color(0xC0, 0, 0));
		Bitmap again = SlideManager.renderSlide(null, 0, b.getWidth(), RenderQuality.MIDDLE, Bitmap.Config.ARGB_8888)
				.getBitmap();
		assertNotNull(again);
		assertTrue(count(again, 420 / 720f, 60 / 540f, 580 / 720f, 170 / 540f, 0xFFC00000, false) > 0);
	}

	/**
	 * Placeholders take their box from the layout they stand on, paragraphs keep their order,
	 * and a theme colour of the shape's style resolves through the master's colour map.
	 */
	@Test
	public void placeholdersAndThemeColoursResolveThroughLayoutAndMaster() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide(show.getSlideMasters().get(0)
				.getLayout(org.apache.poi.xslf.usermodel.SlideLayout.TITLE_AND_CONTENT));
		slide.getPlaceholder(1).setText("first\nsecond");
		org.apache.poi.xslf.usermodel.XSLFTextShape title = slide.getPlaceholder(0);
		XSLFAutoShape themed = slide.createAutoShape();
		((org.openxmlformats.schemas.presentationml.x2006.main.CTShape) themed.getXmlObject()).getSpPr().addNewSolidFill().addNewSchemeClr()
				.setVal(org.openxmlformats.schemas.drawingml.x2006.main.STSchemeColorVal.ACCENT_2);

		unnamed.Slide model = SlideModelReader.read(slide, tmp.getRoot());
		ShapeAdapter titleNode = null;
		String order = "";
		int themedFill = 0;
		for (ModelNode n = model.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			ShapeAdapter s = (ShapeAdapter) n;
			if (s.getIdentity() != null && s.getIdentity().getType() == unnamed.PlaceholderType.title) titleNode = s;
			if (s.getFill() instanceof FontRef) themedFill = ((FontRef) s.getFill()).getColor().getValue();
			for (ModelNode b = n.getChildren().getFirstChild(); b != null && s.getIdentity() != null
					&& s.getIdentity().getSlideId() == 1; b = b.getNextSibling()) {
				for (ModelNode para = b.getChildren().getFirstChild(); para != null; para = para.getNextSibling()) {
					order += ((GlyphRun) para.getChildren().getFirstChild()).getText() + (para instanceof ParagraphNode ? ";" : "");
				}
			}
		}
		assertNotNull(titleNode);
		assertEquals(Math.round(title.getAnchor().getX() * 12700), Math.round(titleNode.getX()));
		assertEquals(Math.round(title.getAnchor().getWidth() * 12700), Math.round(titleNode.getWidth()));
		assertEquals("first;second;", order);
		assertEquals(0xFFC0504D, themedFill);
	}

	/**
	 * A placeholder whose a:xfrm gives only its own offset (no a:ext) stands at that offset with the
	 * size of the layout's placeholder (it was moved to the layout placeholder's position).
	 */
	@Test
	public void placeholderWithOwnOffsetOnlyKeepsItsOffset() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide(show.getSlideMasters().get(0)
				.getLayout(org.apache.poi.xslf.usermodel.SlideLayout.TITLE_AND_CONTENT));
		org.apache.poi.xslf.usermodel.XSLFTextShape title = slide.getPlaceholder(0);
		title.setText("Title");
		long width = Math.round(title.getAnchor().getWidth() * 12700);
		org.openxmlformats.schemas.drawingml.x2006.main.CTPoint2D off = ((org.openxmlformats.schemas.presentationml.x2006.main.CTShape) title
				.getXmlObject()).getSpPr().addNewXfrm().addNewOff();
		off.setX(Long.valueOf(100 * 12700));
		off.setY(Long.valueOf(300 * 12700));

		unnamed.Slide model = SlideModelReader.read(slide, tmp.getRoot());
		ShapeAdapter titleNode = null;
		for (ModelNode n = model.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			ShapeAdapter s = (ShapeAdapter) n;
			if (s.getIdentity() != null && s.getIdentity().getType() == unnamed.PlaceholderType.title) titleNode = s;
		}
		assertNotNull(titleNode);
		assertEquals(100 * 12700, Math.round(titleNode.getX()));
		assertEquals(300 * 12700, Math.round(titleNode.getY()));
		assertEquals(width, Math.round(titleNode.getWidth()));
	}

	/**
	 * Colour transforms of a shape's fill: a hue modulation of 50% turns green (hue 120) into yellow
	 * (hue 60), and an alpha modulation that goes past opaque (50% alpha at 300%) stays opaque (the hue
	 * was scaled by about 0.002 and came out red; the alpha overflowed its byte and came out 0x7D).
	 */
	@Test
	public void fillColourTransformsHueModAndAlphaMod() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		XSLFAutoShape hue = slide.createAutoShape();
		hue.setAnchor(new Rectangle2D.Double(40, 40, 200, 150));
		org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor green = ((org.openxmlformats.schemas.presentationml.x2006.main.CTShape) hue
				.getXmlObject()).getSpPr().addNewSolidFill().addNewSrgbClr();
		green.setVal(new byte[] {0, (byte) 0xFF, 0});
		green.addNewHueMod().setVal(50000);
		XSLFAutoShape alpha = slide.createAutoShape();
		alpha.setAnchor(new Rectangle2D.Double(300, 40, 200, 150));
		org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor red = ((org.openxmlformats.schemas.presentationml.x2006.main.CTShape) alpha
				.getXmlObject()).getSpPr().addNewSolidFill().addNewSrgbClr();
		red.setVal(new byte[] {(byte) 0xFF, 0, 0});
		red.addNewAlpha().setVal(50000);
		red.addNewAlphaMod().setVal(300000);

		unnamed.Slide model = SlideModelReader.read(slide, tmp.getRoot());
		java.util.List<Integer> fills = new java.util.ArrayList<Integer>();
		for (ModelNode n = model.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (((ShapeAdapter) n).getFill() instanceof FontRef) fills.add(((FontRef) ((ShapeAdapter) n).getFill()).getColor().getValue());
		}
		assertEquals(2, fills.size());
		assertEquals(0xFFFFFF00, (int) fills.get(0));
		assertEquals(0xFFFF0000, (int) fills.get(1));
	}

	/**
	 * A slide background taken from the theme's gradient (bgRef 1002: its stops are the reference's
	 * colour, phClr, each with its own tint or shade): the first, tinted stop stays lighter than the
	 * last, shaded one, as each stop changes its own copy of the colour.
	 */
	@Test
	public void themeGradientStopsEachChangeTheirOwnPlaceholderColour() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference ref = slide.getXmlObject().getCSld().addNewBg()
				.addNewBgRef();
		ref.setIdx(1002);
		ref.addNewSrgbClr().setVal(new byte[] {0, 0, (byte) 0x80});

		unnamed.Slide model = SlideModelReader.read(slide, tmp.getRoot());
		java.util.List<unnamed.GradientStop> stops = ((unnamed.GradientFill) model.getBackground()).getStops().getStops();
		assertEquals(3, stops.size());
		int first = stops.get(0).getColor().getValue();
		int last = stops.get(2).getColor().getValue();
		assertTrue(Integer.toHexString(first) + " " + Integer.toHexString(last), (first & 0xFF) > (last & 0xFF));
	}

	/**
	 * A group whose grpSpPr has a fill (here noFill) keeps its shapes: the group formatter stepped
	 * over the fill once per later fill kind (missing breaks), past the group's shapes, which were
	 * then neither in the model nor drawn.
	 */
	@Test
	public void shapesOfAGroupWithAFillAreDrawn() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		org.apache.poi.xslf.usermodel.XSLFGroupShape group = slide.createGroup();
		group.setAnchor(new Rectangle2D.Double(100, 100, 300, 200));
		group.setInteriorAnchor(new Rectangle2D.Double(100, 100, 300, 200));
		((org.openxmlformats.schemas.presentationml.x2006.main.CTGroupShape) group.getXmlObject()).getGrpSpPr().addNewNoFill();
		XSLFAutoShape red = group.createAutoShape();
		red.setShapeType(ShapeType.RECT);
		red.setAnchor(new Rectangle2D.Double(100, 100, 100, 100));
		red.setFillColor(new Color(0xC0, 0, 0));
		XSLFAutoShape blue = group.createAutoShape();
		blue.setShapeType(ShapeType.RECT);
		blue.setAnchor(new Rectangle2D.Double(300, 200, 100, 100));
		blue.setFillColor(new Color(0, 0, 0xC0));
		XSLFAutoShape green = slide.createAutoShape();
		green.setShapeType(ShapeType.RECT);
		green.setAnchor(new Rectangle2D.Double(500, 300, 100, 100));
		green.setFillColor(new Color(0, 0xA0, 0));
		Bitmap b = openAndDraw(show, "group.pptx", 0xFF00A000);
		// 720 x 540 points: both shapes of the group in their boxes, and the shape after the group
		assertTrue(count(b, 110 / 720f, 110 / 540f, 190 / 720f, 190 / 540f, 0xFFC00000, false) > 0);
		assertTrue(count(b, 310 / 720f, 210 / 540f, 390 / 720f, 290 / 540f, 0xFF0000C0, false) > 0);
		assertTrue(count(b, 510 / 720f, 310 / 540f, 590 / 720f, 390 / 540f, 0xFF00A000, false) > 0);
	}

	/**
	 * At 360 dp: a table cell merged over two columns and two rows is drawn as one cell, its fill
	 * unbroken where the grid lines of its columns and rows would run, with its own text; the text
	 * left in a covered cell is not drawn (the cells were drawn one by one, each with its grid).
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void mergedTableCellIsDrawnAsOneCell() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		org.apache.poi.xslf.usermodel.XSLFTable table = show.createSlide().createTable(3, 3);
		table.setAnchor(new Rectangle2D.Double(60, 60, 600, 300));
		for (int i = 0; i < 3; i++) {
			table.setColumnWidth(i, 200);
			table.setRowHeight(i, 100);
			for (int j = 0; j < 3; j++) {
				table.getCell(i, j).setFillColor(new Color(0x80, 0xC0, 0xFF));
			}
		}
		table.getCell(0, 0).setText("Merged");
		table.getCell(0, 1).setText("Covered");
		table.mergeCells(0, 1, 0, 1);
		Bitmap b = openAndDraw(show, "table.pptx", 0xFF80C0FF);
		// the merged cell spans slide points 60..460 x 60..260: its text at the top left, nothing but fill beyond it
		assertTrue(count(b, 62 / 720f, 62 / 540f, 200 / 720f, 100 / 540f, 0xFF80C0FF, true) > 0);
		assertEquals(0, count(b, 240 / 720f, 65 / 540f, 455 / 720f, 255 / 540f, 0xFF80C0FF, true));
	}

	/** Saves the deck, opens it in the editor and gives the slide's bitmap once a pixel of the given colour is drawn. */
	private Bitmap openAndDraw(XMLSlideShow show, String name, int colour) throws Exception {
		File f = new File(tmp.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			show.write(out);
		}
		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(f.getPath()))
				.setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& p.getSlideView().getPageView().getBitmap() != null
				&& count(p.getSlideView().getPageView().getBitmap(), 0, 0, 1, 1, colour, false) > 0);
		return p.getSlideView().getPageView().getBitmap();
	}
}
