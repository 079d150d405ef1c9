package unnamed;

import org.apache.poi.sl.usermodel.PlaceableShape;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFConnectorShape;
import org.apache.poi.xslf.usermodel.XSLFGraphicFrame;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraphProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Edits the shapes of a .pptx slide: insert a preset shape, find the shape at a point, move,
 * resize, duplicate, delete, set its text and its text format and fill. Every change is an
 * undoable command on the document's undo stack.
 */
public final class SlideShapes {
	private SlideShapes() {
	}

	private static XSLFSlide slide(int index) {
		if (!(SlideManager.getSlideShow() instanceof XMLSlideShow)) {
			throw new IllegalStateException("shapes are edited in .pptx documents only");
		}
		return ((XMLSlideShow) SlideManager.getSlideShow()).getSlides().get(index);
	}

	/**
	 * The slide's shapes are read again from its XML: after the XML of a shape was replaced, the
	 * cached shape objects would still show the old text.
	 */
	static void reloadShapes(XSLFSlide s) {
		try {
			java.lang.reflect.Field f = org.apache.poi.xslf.usermodel.XSLFSheet.class.getDeclaredField("_shapes");
			f.setAccessible(true);
			f.set(s, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static XSLFShape getShape(int slideIndex, int shapeIndex) {
		List<XSLFShape> shapes = slide(slideIndex).getShapes();
		return shapeIndex >= 0 && shapeIndex < shapes.size() ? shapes.get(shapeIndex) : null;
	}

	private static void run(SlideDocument.UndoableCommand command) {
		SlideDocument doc = SlideDocument.getInstance();
		new CommandExecutor(doc, doc.getUndoManager()).execute(command);
	}

	/** The preset shape named like DrawingML does (rect, ellipse, star5, ...). */
	static ShapeType presetFor(String name) {
		for (ShapeType t : ShapeType.values()) {
			if (name.equals(t.getOoxmlName())) {
				return t;
			}
		}
		return ShapeType.RECT;
	}

	/** Puts a preset shape in the middle of the slide; returns its index. */
	public static int addShape(final int slideIndex, final ShapeInfo info) {
		final int[] index = new int[1];
		run(new SlideDocument.UndoableCommand() {
			XSLFShape added;

			public void execute() {
				XSLFSlide s = slide(slideIndex);
				java.awt.Dimension page = s.getSlideShow().getPageSize();
				Rectangle2D box = new Rectangle2D.Double((page.width - info.getWidth()) / 2.0,
						(page.height - info.getHeight()) / 2.0, info.getWidth(), info.getHeight());
				XSLFSimpleShape shape;
				if (info.isConnector()) {
					XSLFConnectorShape c = s.createConnector();
					c.setShapeType(presetFor(info.getShapeType()));
					if ("arrow".equals(info.getTailStyle())) {
						c.setLineTailDecoration(org.apache.poi.sl.usermodel.LineDecoration.DecorationShape.TRIANGLE);
					}
					if ("arrow".equals(info.getHeadStyle())) {
						c.setLineHeadDecoration(org.apache.poi.sl.usermodel.LineDecoration.DecorationShape.TRIANGLE);
					}
					shape = c;
				} else {
					XSLFAutoShape a = s.createAutoShape();
					a.setShapeType(presetFor(info.getShapeType()));
					a.setFillColor(new Color(0x4F, 0x81, 0xBD));
					shape = a;
				}
				shape.setLineColor(new Color(0x38, 0x5D, 0x8A));
				shape.setLineWidth(1.5);
				shape.setAnchor(box);
				added = shape;
				index[0] = s.getShapes().indexOf(shape);
			}

			public void undo() {
				XSLFSlide s = slide(slideIndex);
				s.removeShape(s.getShapes().get(index[0]));
			}
		});
		SlideManager.setSlideDirty(slideIndex, true);
		return index[0];
	}

	/**
	 * Index of the topmost shape whose box (turned as the shape is) holds the point (in points), or -1. A horizontal or vertical line's box
	 * (0 high or wide) holds no point: the line is hit up to 12 pt off it.
	 */
	public static int hitTest(int slideIndex, double x, double y) {
		List<XSLFShape> shapes = slide(slideIndex).getShapes();
		for (int i = shapes.size() - 1; i >= 0; i--) {
			Rectangle2D r = shapes.get(i).getAnchor();
			// the point in the shape's own frame: a rotated shape is drawn turned about its centre
			double a = shapes.get(i) instanceof PlaceableShape ? Math.toRadians(-((PlaceableShape<?, ?>) shapes.get(i)).getRotation()) : 0;
			double px = r == null ? x : r.getCenterX() + (x - r.getCenterX()) * Math.cos(a) - (y - r.getCenterY()) * Math.sin(a);
			double py = r == null ? y : r.getCenterY() + (x - r.getCenterX()) * Math.sin(a) + (y - r.getCenterY()) * Math.cos(a);
			if (r != null && (r.contains(px, py) || (r.getWidth() == 0 || r.getHeight() == 0)
					&& java.awt.geom.Line2D.ptSegDist(r.getX(), r.getY(), r.getMaxX(), r.getMaxY(), px, py) <= 12)) {
				return i;
			}
		}
		return -1;
	}

	public static Rectangle2D getAnchor(int slideIndex, int shapeIndex) {
		return getShape(slideIndex, shapeIndex).getAnchor();
	}

	/** Moves or resizes a shape to box. */
	public static void setAnchor(final int slideIndex, final int shapeIndex, final Rectangle2D box) {
		if (!(getShape(slideIndex, shapeIndex) instanceof XSLFSimpleShape)) {
			return;
		}
		final Rectangle2D old = getShape(slideIndex, shapeIndex).getAnchor();
		run(new SlideDocument.UndoableCommand() {
			public void execute() {
				((XSLFSimpleShape) getShape(slideIndex, shapeIndex)).setAnchor(box);
			}

			public void undo() {
				((XSLFSimpleShape) getShape(slideIndex, shapeIndex)).setAnchor(old);
			}
		});
		SlideManager.setSlideDirty(slideIndex, true);
	}

	/** Removes a shape and the effects that target it; undo puts them back. */
	public static void deleteShape(final int slideIndex, final int shapeIndex) {
		final XSLFShape original = getShape(slideIndex, shapeIndex);
		final XmlObject xml = original.getXmlObject().copy();
		final CTSlideTiming timing = slide(slideIndex).getXmlObject().isSetTiming()
				? (CTSlideTiming) slide(slideIndex).getXmlObject().getTiming().copy() : null;
		final org.w3c.dom.Node dom = original.getXmlObject().getDomNode();
		final javax.xml.namespace.QName element = new javax.xml.namespace.QName(dom.getNamespaceURI(), dom.getLocalName());
		final java.util.Map<String, org.apache.poi.ooxml.POIXMLDocumentPart> images = new java.util.HashMap<String, org.apache.poi.ooxml.POIXMLDocumentPart>();
		for (String id : imageLinks(xml, null)) {
			images.put(id, slide(slideIndex).getRelationById(id));
		}
		run(new SlideDocument.UndoableCommand() {
			public void execute() {
				XSLFSlide s = slide(slideIndex);
				XSLFShape now = getShape(slideIndex, shapeIndex);
				SlideAnimations.removeEffects(s, now.getShapeId());
				if (now instanceof XSLFPictureShape || now instanceof org.apache.poi.xslf.usermodel.XSLFGroupShape) {
					// the picture's part (or a group's pictures') stays, so that undo can show it again
					org.apache.xmlbeans.XmlCursor c = now.getXmlObject().newCursor();
					c.removeXml();
					c.dispose();
					reloadShapes(s);
				} else {
					s.removeShape(now);
				}
			}

			public void undo() {
				XSLFSlide s = slide(slideIndex);
				XSLFShape after = getShape(slideIndex, shapeIndex);
				org.apache.xmlbeans.XmlCursor c;
				if (after != null) {
					c = after.getXmlObject().newCursor();
				} else {
					c = s.getXmlObject().newCursor();
					c.selectPath("declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' .//p:spTree");
					c.toNextSelection();
					c.toEndToken();
				}
				// a slide deleted and brought back since is another slide, without the pictures' links: they are made again
				imageLinks(xml, new java.util.function.UnaryOperator<String>() {
					public String apply(String id) {
						org.apache.poi.ooxml.POIXMLDocumentPart image = images.get(id);
						return image == null || s.getRelationById(id) == image ? id
								: s.addRelation(null, org.apache.poi.xslf.usermodel.XSLFRelation.IMAGES, image).getRelationship().getId();
					}
				});
				c.beginElement(element);
				c.toParent();
				c.getObject().set(xml);
				c.dispose();
				if (timing != null) {
					s.getXmlObject().setTiming(timing);
				}
				reloadShapes(s);
			}
		});
		SlideManager.setSlideDirty(slideIndex, true);
	}

	/** The picture links (r:embed) in a shape's XML, each replaced by what relink gives for it when relink is not null. */
	private static List<String> imageLinks(XmlObject xml, java.util.function.UnaryOperator<String> relink) {
		List<String> ids = new java.util.ArrayList<String>();
		org.apache.xmlbeans.XmlCursor c = xml.newCursor();
		c.selectPath("declare namespace a='http://schemas.openxmlformats.org/drawingml/2006/main' .//a:blip");
		while (c.toNextSelection()) {
			String id = c.getAttributeText(EMBED);
			if (id != null) {
				ids.add(id);
				if (relink != null) {
					c.setAttributeText(EMBED, relink.apply(id));
				}
			}
		}
		c.dispose();
		return ids;
	}

	/** Copies a shape a little below and to the right of it; returns the copy's index. */
	public static int duplicateShape(final int slideIndex, final int shapeIndex) {
		final XmlObject xml = getShape(slideIndex, shapeIndex).getXmlObject().copy();
		final int[] copy = new int[1];
		run(new SlideDocument.UndoableCommand() {
			public void execute() {
				XSLFSlide s = slide(slideIndex);
				XSLFShape src = getShape(slideIndex, shapeIndex);
				XSLFShape made = copyOf(s, src, xml);
				Rectangle2D r = src.getAnchor();
				((PlaceableShape<?, ?>) made).setAnchor(new Rectangle2D.Double(r.getX() + 12, r.getY() + 12, r.getWidth(),
						r.getHeight()));
				copy[0] = s.getShapes().indexOf(made);
			}

			public void undo() {
				XSLFSlide s = slide(slideIndex);
				s.removeShape(s.getShapes().get(copy[0]));
			}
		});
		SlideManager.setSlideDirty(slideIndex, true);
		return copy[0];
	}

	/** A new shape of the same kind as like, with the xml content given (and its own id). */
	private static XSLFShape copyOf(XSLFSlide s, XSLFShape like, XmlObject xml) {
		XSLFShape made;
		if (like instanceof XSLFPictureShape) {
			made = s.createPicture(((XSLFPictureShape) like).getPictureData());
		} else if (like instanceof XSLFConnectorShape) {
			made = s.createConnector();
		} else if (like instanceof XSLFTextShape && !(like instanceof XSLFAutoShape)) {
			made = s.createTextBox();
		} else if (like instanceof XSLFGraphicFrame) {
			made = s.createTable(); // a p:graphicFrame, to hold the chart's or table's frame
		} else if (like instanceof org.apache.poi.xslf.usermodel.XSLFGroupShape) {
			made = s.createGroup();
		} else {
			made = s.createAutoShape();
		}
		int id = made.getShapeId();
		String embed = made instanceof XSLFPictureShape ? blipEmbed(made) : null;
		made.getXmlObject().set(xml);
		if (embed != null) {
			setBlipEmbed(made, embed);
		}
		org.apache.xmlbeans.XmlCursor c = made.getXmlObject().newCursor();
		try {
			if (c.toChild(0) && c.toChild(0)) {
				c.setAttributeText(new javax.xml.namespace.QName("id"), String.valueOf(id));
			}
		} finally {
			c.dispose();
		}
		int at = s.getShapes().indexOf(made);
		reloadShapes(s);
		return s.getShapes().get(at);
	}

	private static final javax.xml.namespace.QName EMBED = new javax.xml.namespace.QName(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed");

	private static org.apache.xmlbeans.XmlCursor blip(XSLFShape pic) {
		org.apache.xmlbeans.XmlCursor c = pic.getXmlObject().newCursor();
		c.selectPath("declare namespace a='http://schemas.openxmlformats.org/drawingml/2006/main' .//a:blip");
		return c.toNextSelection() ? c : null;
	}

	private static String blipEmbed(XSLFShape pic) {
		org.apache.xmlbeans.XmlCursor c = blip(pic);
		if (c == null) {
			return null;
		}
		String v = c.getAttributeText(EMBED);
		c.dispose();
		return v;
	}

	private static void setBlipEmbed(XSLFShape pic, String id) {
		org.apache.xmlbeans.XmlCursor c = blip(pic);
		if (c != null) {
			c.setAttributeText(EMBED, id);
			c.dispose();
		}
	}

	/** A change of one shape's format or text; undo and redo put its XML back. */
	private static void change(final int slideIndex, final int shapeIndex, final Runnable edit) {
		final XmlObject before = getShape(slideIndex, shapeIndex).getXmlObject().copy();
		run(new SlideDocument.UndoableCommand() {
			XmlObject after;

			public void execute() {
				if (after == null) {
					edit.run();
					after = getShape(slideIndex, shapeIndex).getXmlObject().copy();
				} else {
					getShape(slideIndex, shapeIndex).getXmlObject().set(after);
					reloadShapes(slide(slideIndex));
				}
			}

			public void undo() {
				getShape(slideIndex, shapeIndex).getXmlObject().set(before);
				reloadShapes(slide(slideIndex));
			}
		});
		SlideManager.setSlideDirty(slideIndex, true);
	}

	/** Applies a style action to a shape (one with an outline and fill). */
	public static void applyAction(final int slideIndex, final int shapeIndex, final StyleAction action) {
		final XSLFShape shape = getShape(slideIndex, shapeIndex);
		if (!(shape instanceof XSLFSimpleShape)) {
			return;
		}
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				action.apply((XSLFSimpleShape) shape);
			}
		});
	}

	public static boolean hasText(int slideIndex, int shapeIndex) {
		return getShape(slideIndex, shapeIndex) instanceof XSLFTextShape;
	}

	/** The caret before the character at offset of a text shape's text, in slide points; null for other shapes. */
	public static android.graphics.RectF getCaretRect(int slideIndex, int shapeIndex, int offset) {
		XSLFShape s = getShape(slideIndex, shapeIndex);
		return s instanceof XSLFTextShape ? SlidePainter.caretRect((XSLFTextShape) s, offset) : null;
	}

	/** The box of the line holding the character at offset of a text shape's text, in slide points; null for other shapes. */
	public static android.graphics.RectF getLineRect(int slideIndex, int shapeIndex, int offset) {
		XSLFShape s = getShape(slideIndex, shapeIndex);
		return s instanceof XSLFTextShape ? SlidePainter.lineRect((XSLFTextShape) s, offset) : null;
	}

	/** The offset in a text shape's text nearest to slide point x, y; 0 for other shapes. */
	public static int getOffsetAt(int slideIndex, int shapeIndex, float x, float y) {
		XSLFShape s = getShape(slideIndex, shapeIndex);
		return s instanceof XSLFTextShape ? SlidePainter.offsetAt((XSLFTextShape) s, x, y) : 0;
	}

	public static String getText(int slideIndex, int shapeIndex) {
		XSLFShape s = getShape(slideIndex, shapeIndex);
		return s instanceof XSLFTextShape ? text((XSLFTextShape) s) : "";
	}

	/** The paragraphs' text, a "\n" between each two (POI's getText drops the empty paragraphs at the start). */
	private static String text(XSLFTextShape shape) {
		StringBuilder b = new StringBuilder();
		for (XSLFTextParagraph p : shape.getTextParagraphs()) {
			b.append('\n').append(p.getText());
		}
		return b.length() == 0 ? "" : b.substring(1);
	}

	/**
	 * Replaces the text. A change within one run (typing, deleting) is made in that run; otherwise the text is set
	 * again, each character with the run format (size, bold, colour ...) of the one it stands for in the old text (a
	 * typed one, of the one before it, or after it at a paragraph's start), and each paragraph with the paragraph
	 * format (alignment, bullet, level) of the one its first character (or its end) came from.
	 */
	public static void setText(int slideIndex, int shapeIndex, final String text) {
		final XSLFTextShape shape = (XSLFTextShape) getShape(slideIndex, shapeIndex);
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				if (changeInRun(shape, text)) {
					return;
				}
				List<XSLFTextParagraph> paras = shape.getTextParagraphs();
				if (paras.isEmpty() || paras.get(0).getTextRuns().isEmpty()) {
					shape.setText(text);
					return;
				}
				// the formats of each character of the old text, of each paragraph end and of the text's end
				String old = text(shape);
				List<XmlObject> rPrs = new java.util.ArrayList<XmlObject>();
				List<CTTextParagraphProperties> pPrs = new java.util.ArrayList<CTTextParagraphProperties>();
				XmlObject rPr = null;
				CTTextParagraphProperties pPr = null;
				for (XSLFTextParagraph p : paras) {
					if (p != paras.get(0)) { // text puts "\n" before each paragraph but the first
						rPrs.add(rPr);
						pPrs.add(pPr);
					}
					pPr = p.getXmlObject().getPPr() == null ? null : (CTTextParagraphProperties) p.getXmlObject().getPPr().copy();
					for (XSLFTextRun r : p.getTextRuns()) {
						rPr = r.getRPr(false) == null ? null : r.getRPr(false).copy();
						for (int i = 0; i < r.getRawText().length(); i++) {
							rPrs.add(rPr);
							pPrs.add(pPr);
						}
					}
				}
				rPrs.add(rPr);
				pPrs.add(pPr);
				int[] c = changed(old, text);
				int typed = c[0] > 0 && old.charAt(c[0] - 1) != '\n' ? c[0] - 1 : c[0];
				shape.clearText();
				XSLFTextParagraph p = null;
				XSLFTextRun r = null;
				for (int k = 0, run = 0; k <= text.length(); k++) {
					int at = k < c[0] ? k : k >= text.length() - c[1] ? k - text.length() + old.length() : typed;
					if (k == 0 || text.charAt(k - 1) == '\n') {
						p = shape.addNewTextParagraph();
						if (pPrs.get(at) != null) {
							p.getXmlObject().setPPr(pPrs.get(at));
						}
						r = null;
					}
					boolean end = k == text.length() || text.charAt(k) == '\n';
					if (r == null || !end && rPrs.get(at) != rPrs.get(run)) {
						r = p.addNewTextRun();
						r.setText("");
						run = at;
						if (rPrs.get(at) != null) {
							r.getRPr(true).set(rPrs.get(at));
						}
					}
					if (!end) {
						r.setText(r.getRawText() + text.charAt(k));
					}
				}
			}
		});
	}

	/** The length of the start and of the end old and text share (the end not reaching into the start). */
	private static int[] changed(String old, String text) {
		int from = 0, end = 0;
		while (from < Math.min(old.length(), text.length()) && old.charAt(from) == text.charAt(from)) {
			from++;
		}
		while (end < Math.min(old.length(), text.length()) - from
				&& old.charAt(old.length() - 1 - end) == text.charAt(text.length() - 1 - end)) {
			end++;
		}
		return new int[] { from, end };
	}

	/** Puts text in place of the shape's text by changing the one run they differ in; false (nothing changed) if they differ in more. */
	private static boolean changeInRun(XSLFTextShape shape, String text) {
		String old = text(shape);
		int from = changed(old, text)[0], end = changed(old, text)[1];
		int at = 0;
		for (XSLFTextParagraph p : shape.getTextParagraphs()) {
			at += p == shape.getTextParagraphs().get(0) ? 0 : 1; // text puts "\n" before each paragraph but the first
			for (XSLFTextRun r : p.getTextRuns()) {
				String t = r.getRawText();
				if (old.length() - end <= at + t.length()) {
					String typed = text.substring(from, text.length() - end);
					boolean in = from >= at && typed.indexOf('\n') < 0
							&& !(r.getXmlObject() instanceof org.openxmlformats.schemas.drawingml.x2006.main.CTTextLineBreak);
					if (in) {
						r.setText(t.substring(0, from - at) + typed + t.substring(old.length() - end - at));
					}
					return in;
				}
				at += t.length();
			}
		}
		return false;
	}

	/** Text formats applied to every run of the shape. */
	public enum TextFormat {
		BOLD, ITALIC, UNDERLINE, BIGGER, SMALLER
	}

	/** Toggles bold, italic or underline (on when any run lacks it), or steps the size by 2 points. */
	public static void formatText(int slideIndex, int shapeIndex, final TextFormat format) {
		final XSLFTextShape shape = (XSLFTextShape) getShape(slideIndex, shapeIndex);
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				boolean allOn = true;
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					for (XSLFTextRun r : p.getTextRuns()) {
						allOn &= format == TextFormat.BOLD ? r.isBold() : format == TextFormat.ITALIC ? r.isItalic()
								: r.isUnderlined();
					}
				}
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					for (XSLFTextRun r : p.getTextRuns()) {
						switch (format) {
						case BOLD:
							r.setBold(!allOn);
							break;
						case ITALIC:
							r.setItalic(!allOn);
							break;
						case UNDERLINE:
							r.setUnderlined(!allOn);
							break;
						default:
							double size = r.getFontSize() == null ? 18 : r.getFontSize();
							r.setFontSize(Math.max(1, size + (format == TextFormat.BIGGER ? 2 : -2)));
						}
					}
				}
			}
		});
	}

	public static void setTextColor(int slideIndex, int shapeIndex, final Color color) {
		final XSLFTextShape shape = (XSLFTextShape) getShape(slideIndex, shapeIndex);
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					for (XSLFTextRun r : p.getTextRuns()) {
						r.setFontColor(color);
					}
				}
			}
		});
	}

	public static void setAlignment(int slideIndex, int shapeIndex, final TextParagraph.TextAlign align) {
		final XSLFTextShape shape = (XSLFTextShape) getShape(slideIndex, shapeIndex);
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					p.setTextAlign(align);
				}
			}
		});
	}

	/** Turns bullets on or off for every paragraph. */
	public static void toggleBullets(int slideIndex, int shapeIndex) {
		final XSLFTextShape shape = (XSLFTextShape) getShape(slideIndex, shapeIndex);
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				boolean any = false;
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					any |= p.isBullet();
				}
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					if (!any && p.getXmlObject().isSetPPr() && p.getXmlObject().getPPr().isSetBuNone()) {
						p.getXmlObject().getPPr().unsetBuNone(); // POI's setBullet(true) leaves it, so bullets stay off
					}
					p.setBullet(!any);
				}
			}
		});
	}

	/** Moves every paragraph one list level down (deeper) or up, within levels 0 to 8. */
	public static void changeLevel(int slideIndex, int shapeIndex, final boolean deeper) {
		final XSLFTextShape shape = (XSLFTextShape) getShape(slideIndex, shapeIndex);
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				for (XSLFTextParagraph p : shape.getTextParagraphs()) {
					p.setIndentLevel(Math.max(0, Math.min(8, p.getIndentLevel() + (deeper ? 1 : -1))));
				}
			}
		});
	}

	public static void setFillColor(int slideIndex, int shapeIndex, final Color color) {
		final XSLFShape shape = getShape(slideIndex, shapeIndex);
		if (!(shape instanceof XSLFSimpleShape)) {
			return;
		}
		change(slideIndex, shapeIndex, new Runnable() {
			public void run() {
				((XSLFSimpleShape) shape).setFillColor(color);
			}
		});
	}
}
