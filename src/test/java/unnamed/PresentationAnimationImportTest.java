/*
 * Builds a .ppt slide in memory, assembles a binary timing tree for it by hand, and checks that
 * PptImport.convert turns that tree into pptx timing XML. The helpers build records from the
 * bottom up: rec frames a body with a header, str wraps text, and timeNode wraps a time-node atom
 * together with its children. The test matches the converted slide's timing text against patterns
 * for the fade, the move and the colour change, each aimed at the id that the converted box
 * received.
 */
package unnamed;

import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationAnimationImportTest {
	/**
	 * Each record is an 8-byte little-endian header and then its body: a 16-bit word with the
	 * instance in its upper 12 bits and 0xF in its low 4 for containers, a 16-bit type, and a
	 * 32-bit body length. The parts are joined first so that the length covers all of them.
	 */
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

	/**
	 * Lowest byte first; for example, le(1000) gives E8 03 00 00.
	 */
	private static byte[] le(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	private static byte[] str(int instance, String s) throws Exception {
		// The text is stored as UTF-16LE after one leading byte, with no terminator.
		return rec(instance, 0xF142, false, new byte[] {3}, s.getBytes(StandardCharsets.UTF_16LE));
	}

	/** An ExtTimeNodeContainer: its atom (0 parallel, 2 behaviour) with a duration, and its children. */
	private static byte[] timeNode(int type, int duration, byte[]... children) throws Exception {
		// The 32-byte atom holds the node type at offset 8 and the duration at offset 24; the root
		// passes -1 as its duration.
		byte[] atom = new byte[32];
		System.arraycopy(le(type), 0, atom, 8, 4);
		System.arraycopy(le(duration), 0, atom, 24, 4);
		atom[28] = 0x10;
		ByteArrayOutputStream kids = new ByteArrayOutputStream();
		for (byte[] c : children) kids.write(c);
		return rec(1, 0xF144, true, rec(0, 0xF127, false, atom), kids.toByteArray());
	}

	/**
	 * The effect, animate and colour behaviours of a .ppt slide's timing (a fade, a move along
	 * x by two keyframes, a change to red) are written to the pptx timing as p:animEffect, p:anim
	 * and p:animClr by the timing translators, each acting on the copied shape.
	 */
	@Test
	public void fadeAndMoveAreWrittenAsPptxTiming() throws Exception {
		HSLFSlideShow show = new HSLFSlideShow();
		HSLFSlide slide = show.createSlide();
		HSLFTextBox box = slide.createTextBox();
		box.setText("Moving title");
		box.setAnchor(new java.awt.geom.Rectangle2D.Double(50, 50, 400, 60));
		byte[] behavior = rec(0, 0xF12A, true, rec(0, 0xF133, false, new byte[8]), rec(0, 0xF13E, true, str(0, "ppt_x")),
				rec(0, 0xF13C, true, rec(0, 0x2AFB, false, le(0), le(1), le(box.getShapeId()), le(0), le(0))));
		byte[] fade = rec(0, 0xF12D, true, rec(0, 0xF136, false, le(3), le(0)), str(1, "fade"), behavior);
		byte[] move = rec(0, 0xF12B, true, rec(0, 0xF134, false, le(1), le(0x38), le(1)),
				rec(0, 0xF13F, true, rec(0, 0xF143, false, le(0)), str(0, "0-#ppt_w/2"), rec(0, 0xF143, false, le(1000)),
						str(0, "#ppt_x")), behavior);
		byte[] toRed = rec(0, 0xF12C, true, rec(0, 0xF135, false, le(4), new byte[32], le(0), le(255), le(0), le(0)), behavior);
		// The root parallel node holds three behaviour nodes of 500 each, and the fade pattern
		// requires that dur 500 on its cTn.
		byte[] root = timeNode(0, -1, timeNode(2, 500, fade), timeNode(2, 500, move), timeNode(2, 500, toRed));
		// The tag container labels itself ___PPT10 and nests the timing root; wrapped once more,
		// it is appended to the slide record.
		byte[] tag = rec(0, 0x138A, true, rec(0, 0x0FBA, false, "___PPT10".getBytes(StandardCharsets.UTF_16LE)),
				rec(0, 0x138B, true, root));
		byte[] progTags = rec(0, 0x1388, true, tag);
		slide.getSlideRecord().appendChildRecord(Record.createRecordForType(0x1388, progTags, 0, progTags.length));

		XMLSlideShow out = PptImport.convert(show);
		XSLFSlide s = out.getSlides().get(0);
		// The expected spid is read from the converted slide's first shape, so the patterns check
		// the target against whatever id the converter gave it.
		String spid = String.valueOf(s.getShapes().get(0).getShapeId());
		String timing = s.getXmlObject().getTiming().xmlText();
		assertTrue(timing, timing.matches("(?s).*<p:animEffect transition=\"in\" filter=\"fade\"><p:cBhvr><p:cTn id=\"\\d+\" "
				+ "dur=\"500\"/><p:tgtEl><p:spTgt spid=\"" + spid + "\"/></p:tgtEl><p:attrNameLst><p:attrName>ppt_x"
				+ "</p:attrName></p:attrNameLst></p:cBhvr></p:animEffect>.*"));
		// Keyframes at times 0 and 1000 have to come out as tav entries at tm 0 and 100000, that
		// is, times multiplied by 100.
		assertTrue(timing, timing.matches("(?s).*<p:anim calcmode=\"lin\" valueType=\"num\"><p:cBhvr>.*</p:cBhvr><p:tavLst>"
				+ "<p:tav tm=\"0\"><p:val><p:strVal val=\"0-#ppt_w/2\"/></p:val></p:tav><p:tav tm=\"100000\"><p:val>"
				+ "<p:strVal val=\"#ppt_x\"/></p:val></p:tav></p:tavLst></p:anim>.*"));
		// The 255 written into the colour atom has to surface as srgbClr ff0000.
		assertTrue(timing, timing.matches("(?s).*<p:animClr><p:cBhvr>.*</p:cBhvr><p:to><a:srgbClr [^>]*val=\"ff0000\"[^>]*/></p:to>"
				+ "</p:animClr>.*"));
		out.close();
	}
}
