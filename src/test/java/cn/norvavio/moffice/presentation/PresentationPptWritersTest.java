package cn.norvavio.moffice.presentation;

import org.apache.poi.hslf.model.HeadersFooters;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.SlideManager;
import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationPptWritersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The background of a .ppt's master, written by SlideMasterWriter, is the background of
	 * the imported slides that follow their master: the slide is drawn on it.
	 */
	@Test
	public void masterBackgroundIsDrawnBehindSlides() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		show.getSlideMasters().get(0).getBackground().getFill().setFillType(0);
		show.getSlideMasters().get(0).getBackground().getFill().setForegroundColor(new java.awt.Color(0x20, 0x40, 0xC0));
		show.createSlide().createTextBox().setText("On blue");
		File ppt = new File(tmp.getRoot(), "blue.ppt");
		FileOutputStream out = new FileOutputStream(ppt);
		show.write(out);
		out.close();

		Presentation.sPrevious = null;
		final Presentation p = Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(ppt.getPath()))
				.setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL
				&& p.getSlideView().getPageView().getBitmap() != null);
		android.graphics.Bitmap b = p.getSlideView().getPageView().getBitmap();
		assertEquals(0xFF2040C0, b.getPixel(b.getWidth() / 4, b.getHeight() * 3 / 4));
	}

	/**
	 * A .ppt slide's transition (a wipe from the left, through its SSSlideInfoAtom) is written
	 * by TransitionWriter, and the slide show enters the slide with that wipe.
	 */
	@Test
	public void transitionOfPptSlideIsPlayed() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		HSLFSlide slide = show.createSlide();
		slide.createTextBox().setText("Wiped in");
		org.apache.poi.hslf.record.SSSlideInfoAtom info = new org.apache.poi.hslf.record.SSSlideInfoAtom();
		info.setEffectType((short) 10);
		info.setEffectDirection((short) 0);
		info.setEffectTransitionFlagByBit(org.apache.poi.hslf.record.SSSlideInfoAtom.MANUAL_ADVANCE_BIT, true);
		slide.getSlideRecord().appendChildRecord(info);
		File ppt = new File(tmp.getRoot(), "wipe.ppt");
		FileOutputStream out = new FileOutputStream(ppt);
		show.write(out);
		out.close();

		Presentation.sPrevious = null;
		Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(ppt.getPath())).setup();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		unnamed.SlideShow play = unnamed.SlideShow.forSlide(0);
		assertTrue(play.getTransitionEffect() instanceof unnamed.WipeEffect);
		assertEquals(unnamed.WipeDirection.L, ((unnamed.WipeEffect) play.getTransitionEffect()).direction);
	}

	/**
	 * A .ppt whose slides show the footer and the slide number opens in the editor through
	 * the .ppt writers (SlideWriter): each slide holds its footer text and its number as
	 * placeholder shapes (p:ph ftr and sldNum, the number a slidenum field) besides the copied
	 * text box, and the slide is drawn.
	 */
	@Test
	public void footerAndSlideNumberAreWrittenOnEachSlide() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		for (String title : new String[] {"First", "Second"}) {
			HSLFSlide slide = show.createSlide();
			HSLFTextBox box = slide.createTextBox();
			box.setText(title);
			box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 50, 400, 60));
		}
		HeadersFooters hf = show.getSlideHeadersFooters();
		hf.setFootersText("Quarterly review");
		hf.setSlideNumberVisible(true);
		File ppt = new File(tmp.getRoot(), "footer.ppt");
		FileOutputStream out = new FileOutputStream(ppt);
		show.write(out);
		out.close();

		Presentation.sPrevious = null;
		Robolectric.buildActivity(Presentation.class, PresentationTestFiles.openIntent(ppt.getPath())).setup();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);
		assertEquals(2, SlideManager.getSlideCount());
		for (int i = 0; i < 2; i++) {
			XSLFSlide s = (XSLFSlide) SlideManager.getSlide(i);
			assertEquals(i == 0 ? "First" : "Second", ((XSLFTextShape) s.getShapes().get(0)).getText());
			String footer = null;
			String number = null;
			for (XSLFShape shape : s.getShapes()) {
				String xml = shape.getXmlObject().xmlText();
				if (xml.contains("type=\"ftr\"")) footer = ((XSLFTextShape) shape).getText();
				if (xml.contains("type=\"sldNum\"")) {
					number = ((XSLFTextShape) shape).getText();
					assertTrue(xml, xml.contains("type=\"slidenum\""));
				}
			}
			assertEquals("Quarterly review", footer);
			assertEquals(String.valueOf(i + 1), number);
			assertNotNull(SlideManager.getSlideBitmap(i));
		}
	}
}
