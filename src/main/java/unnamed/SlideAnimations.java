package unnamed;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Writes click animations into a slide's p:timing: the selected shape appears (entrance) or
 * disappears (exit) on the next click. Each call adds one effect after those already there.
 */
public final class SlideAnimations {
	private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";

	private SlideAnimations() {
	}

	public static void addEffect(int slideIndex, int shapeIndex, boolean exit) {
		XSLFSlide slide = ((XMLSlideShow) SlideManager.getSlideShow()).getSlides().get(slideIndex);
		XSLFShape shape = SlideShapes.getShape(slideIndex, shapeIndex);
		int id = shape.getShapeId();
		String effect = "<p:par xmlns:p=\"" + P + "\"><p:cTn fill=\"hold\"><p:stCondLst><p:cond delay=\"indefinite\"/>"
				+ "</p:stCondLst><p:childTnLst><p:par><p:cTn fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst>"
				+ "<p:childTnLst><p:par><p:cTn presetID=\"1\" presetClass=\"" + (exit ? "exit" : "entr")
				+ "\" presetSubtype=\"0\" fill=\"hold\" nodeType=\"clickEffect\"><p:stCondLst><p:cond delay=\"0\"/>"
				+ "</p:stCondLst><p:childTnLst><p:set><p:cBhvr><p:cTn dur=\"1\" fill=\"hold\"><p:stCondLst>"
				+ "<p:cond delay=\"" + (exit ? "0" : "0") + "\"/></p:stCondLst></p:cTn><p:tgtEl><p:spTgt spid=\"" + id
				+ "\"/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
				+ "<p:to><p:strVal val=\"" + (exit ? "hidden" : "visible") + "\"/></p:to></p:set></p:childTnLst></p:cTn>"
				+ "</p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>";
		try {
			XmlObject sld = slide.getXmlObject();
			XmlCursor c = sld.newCursor();
			c.selectPath("declare namespace p='" + P + "' ./p:timing/p:tnLst/p:par/p:cTn/p:childTnLst/p:seq/p:cTn/p:childTnLst");
			boolean found = c.toNextSelection();
			XmlCursor root = sld.newCursor();
			root.selectPath("declare namespace p='" + P + "' ./p:timing/p:tnLst/p:par/p:cTn");
			boolean joinRoot = !found && root.toNextSelection();
			if (joinRoot) {
				// a timing without a main sequence (PowerPoint keeps its root when a slide's last effect goes): the
				// sequence of a new timing joins the root's time nodes
				boolean list = root.toChild(new javax.xml.namespace.QName(P, "childTnLst"));
				root.toEndToken();
				if (!list) {
					root.beginElement("childTnLst", P);
				}
			}
			if (!found) {
				c.dispose();
				XmlObject timing = XmlObject.Factory.parse("<p:timing xmlns:p=\"" + P + "\"><p:tnLst><p:par>"
						+ "<p:cTn id=\"1\" dur=\"indefinite\" restart=\"never\" nodeType=\"tmRoot\"><p:childTnLst>"
						+ "<p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\">"
						+ "<p:childTnLst/></p:cTn><p:prevCondLst><p:cond evt=\"onPrev\" delay=\"0\"><p:tgtEl><p:sldTgt/>"
						+ "</p:tgtEl></p:cond></p:prevCondLst><p:nextCondLst><p:cond evt=\"onNext\" delay=\"0\"><p:tgtEl>"
						+ "<p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></p:seq></p:childTnLst></p:cTn></p:par></p:tnLst>"
						+ "</p:timing>");
				XmlCursor end = sld.newCursor();
				end.toFirstChild();
				// p:timing follows p:cSld, p:clrMapOvr and p:transition, and comes before p:extLst
				while (end.toNextSibling()) {
					String name = end.getName().getLocalPart();
					if (name.equals("extLst") || name.equals("timing")) {
						break;
					}
				}
				if (end.getName() == null || !(end.getName().getLocalPart().equals("extLst"))) {
					// after the last child (its end token), so that the timing is inserted after it
					end.toEndToken();
					end.toNextToken();
				}
				XmlCursor from = timing.newCursor();
				from.toFirstChild();
				if (joinRoot) { // into the root's list: the main sequence only
					from.selectPath("declare namespace p='" + P + "' .//p:seq");
					from.toNextSelection();
				}
				from.copyXml(joinRoot ? root : end);
				from.dispose();
				end.dispose();
				c = sld.newCursor();
				c.selectPath("declare namespace p='" + P + "' ./p:timing/p:tnLst/p:par/p:cTn/p:childTnLst/p:seq/p:cTn/p:childTnLst");
				c.toNextSelection();
			}
			root.dispose();
			XmlObject par = XmlObject.Factory.parse(effect);
			c.toEndToken();
			XmlCursor from = par.newCursor();
			from.toFirstChild();
			from.copyXml(c);
			from.dispose();
			c.dispose();
			numberTimeNodes(sld);
		} catch (org.apache.xmlbeans.XmlException e) {
			throw new IllegalStateException(e);
		}
		SlideManager.setSlideDirty(slideIndex, true);
	}

	/**
	 * Drops from the slide's timing what targets the shape (its effects' behaviours, its build entries), with each
	 * time node, list and timing that is left empty by that.
	 */
	static void removeEffects(XSLFSlide slide, int shapeId) {
		if (!slide.getXmlObject().isSetTiming()) {
			return;
		}
		// from the timing's element: a slide made in the editor has no p:sld element (its DOM node is a fragment)
		org.w3c.dom.NodeList all = ((org.w3c.dom.Element) slide.getXmlObject().getTiming().getDomNode()).getElementsByTagNameNS(P, "*");
		for (int i = all.getLength() - 1; i >= 0; i--) {
			if (i >= all.getLength() || !String.valueOf(shapeId).equals(((org.w3c.dom.Element) all.item(i)).getAttribute("spid"))) {
				continue;
			}
			org.w3c.dom.Node n = all.item(i), list;
			do { // up to the node a list holds, removed; a list left empty goes as well
				while (!n.getParentNode().getLocalName().matches(".*TnLst|bldLst|timing")) {
					n = n.getParentNode();
				}
				list = n.getParentNode();
				list.removeChild(n);
				n = list;
			} while (list.getFirstChild() == null && !"timing".equals(list.getLocalName()));
			if (list.getFirstChild() == null) {
				list.getParentNode().removeChild(list);
			}
		}
	}

	/** Gives every p:cTn of the timing tree its id, 1, 2, 3 ... in document order. */
	private static void numberTimeNodes(XmlObject sld) {
		XmlCursor c = sld.newCursor();
		c.selectPath("declare namespace p='" + P + "' .//p:cTn");
		int id = 1;
		while (c.toNextSelection()) {
			c.setAttributeText(new javax.xml.namespace.QName("id"), String.valueOf(id++));
		}
		c.dispose();
	}

	/** Click effects the slide has: entrance ("entr") and exit ("exit") ones. */
	public static int countEffects(int slideIndex, String presetClass) {
		XSLFSlide slide = ((XMLSlideShow) SlideManager.getSlideShow()).getSlides().get(slideIndex);
		XmlCursor c = slide.getXmlObject().newCursor();
		c.selectPath("declare namespace p='" + P + "' .//p:cTn");
		int n = 0;
		while (c.toNextSelection()) {
			if (presetClass.equals(c.getAttributeText(new javax.xml.namespace.QName("presetClass")))) {
				n++;
			}
		}
		c.dispose();
		return n;
	}
}
