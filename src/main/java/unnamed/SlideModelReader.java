package unnamed;

import android.util.Xml;

import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideLayout;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.apache.poi.xslf.usermodel.XSLFTheme;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Reads a .pptx slide into the engine's layout model. The XML that POI holds for the slide, its
 * layout, master and theme (serialised as it stands, so edits made through POI are in it) becomes
 * the engine's node tree, one part site each, and the first commit's formatters turn it into a
 * Slide: SlideFormatter with the shape formatters, the layout through SlideLayoutFormatter, the
 * master through ThemeReader and the theme through ThemeFormatter (DocumentContextImpl fetches
 * them on request). Pictures are written once to a cache folder as the media parts' files.
 * Graphic frames (tables, charts), timing and transitions are left out of the tree: the slide is
 * read for drawing, and SlidePainter draws the frames from POI's model. Alternate content (mc:)
 * is read as its fallback.
 */
public final class SlideModelReader {
	private static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";
	private static final String NS_A = "http://schemas.openxmlformats.org/drawingml/2006/main";
	private static final String NS_R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	/** Elements the drawing does not read: left out of the tree with all they hold. */
	private static final Set<ElementType> LEFT_OUT = new HashSet<ElementType>(java.util.Arrays.asList(
			ElementType.P2006_GRAPHICFRAME, ElementType.P2006_TIMING, ElementType.P2006_TRANSITION,
			ElementType.MC2006_CHOICE, ElementType.P2006_HF));

	private static final EnumMap<PropertyKey, Class<?>> TYPES = new EnumMap<PropertyKey, Class<?>>(PropertyKey.class);

	static {
		for (PropertyKey k : PropertyKey.values()) {
			String n = k.name();
			if (n.startsWith("PR_C2006") || n.startsWith("PR_DGM") || n.startsWith("PR_DSP")) continue;
			if (n.endsWith("_X") || n.endsWith("_Y") || n.endsWith("_CX") || n.endsWith("_CY") || n.endsWith("_IDX")
					|| n.endsWith("CNVPR_ID") || n.endsWith("GS_POS") || n.startsWith("PR_A2006_SRCRECT_")
					|| n.equals("PR_A2006_LN_W") || n.equals("PR_A2006_XFRM_ROT") || n.startsWith("PR_A2006_PATH_")
					|| n.startsWith("PR_A2006_SCRGBCLR_") || n.equals("PR_A2006_TXCPR_SZ")
					|| n.equals("PR_A2006_TXPPR_LVL") || n.equals("PR_A2006_TXPPR_MARL")
					|| n.equals("PR_A2006_TXPPR_INDENT") || n.endsWith("INS") && n.startsWith("PR_A2006_BODYPR")
					|| n.equals("PR_A2006_BODYPR_ROT") || n.startsWith("PR_A2006_SPC")
					|| n.equals("PR_A2006_NORMAUTOFIT_FONTSCALE") || n.equals("PR_A2006_GLOW_RAD")
					|| n.endsWith("_VAL") && !n.endsWith("CLR_VAL") && !n.endsWith("DASH_VAL") && n.startsWith("PR_A2006")) {
				TYPES.put(k, Integer.class);
			}
		}
		TYPES.put(PropertyKey.PR_P2006_PH_IDX, Long.class);
		TYPES.put(PropertyKey.PR_A2006_XFRM_FLIPH, Integer.class);
		TYPES.put(PropertyKey.PR_A2006_XFRM_FLIPV, Integer.class);
		TYPES.put(PropertyKey.PR_P2006_SLD_SHOWMASTERSP, Boolean.class);
		TYPES.put(PropertyKey.PR_P2006_SLDLAYOUT_SHOWMASTERSP, Boolean.class);
		TYPES.put(PropertyKey.PR_A2006_PRSTDASH_VAL, LineStyle.class);
	}

	private SlideModelReader() {
	}

	/** The element kind of a qualified name, or null for one the tables leave out. */
	private static ElementType kindOf(String namespace, String local) {
		String prefix = NS_P.equals(namespace) ? "P2006" : NS_A.equals(namespace) ? "A2006"
				: "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(namespace) ? "MC2006" : null;
		if (prefix == null) return null;
		try {
			return ElementType.valueOf(prefix + "_" + local.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The key of an attribute as the readers ask for it (text properties share one set of keys). */
	private static PropertyKey keyOf(ElementType kind, String namespace, String local) {
		String element = kind.name();
		switch (kind) {
			case A2006_RPR:
			case A2006_DEFRPR:
			case A2006_ENDPARARPR:
				element = "A2006_TXCPR";
				break;
			case A2006_PPR:
			case A2006_DEFPPR:
				element = "A2006_TXPPR";
				break;
			case A2006_FILLREF:
				element = "A2006_FILLREFF";
				break;
			default:
				if (element.startsWith("A2006_LVL") && element.endsWith("PPR")) element = "A2006_TXPPR";
				break;
		}
		String name = "PR_" + element + "_" + local.toUpperCase(Locale.ROOT);
		try {
			return PropertyKey.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** An attribute's value as the readers cast it. */
	private static Object valueOf(PropertyKey key, String text) {
		Class<?> type = TYPES.get(key);
		if (type == null) return text;
		try {
			if (type == Integer.class) {
				if ("true".equals(text)) return 1;
				if ("false".equals(text)) return 0;
				return Integer.valueOf(text.trim());
			}
			if (type == Long.class) return Long.valueOf(text.trim());
			if (type == Boolean.class) return "1".equals(text) || "true".equals(text);
			if (type == LineStyle.class) {
				String name = text.replaceAll("([A-Z])", "_$1").toUpperCase(Locale.ROOT);
				for (LineStyle s : LineStyle.values()) {
					if (s.dash != null && s.dash.name().equals(name)) return s;
				}
				return LineStyle.LineStyle_Solid;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return text;
	}

	/** The node tree of an XML part: a start node per known element, its attributes, text as pieces, an end node. */
	static DocumentTree readTree(InputStream xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(xml, null);
		DocumentTree tree = new DocumentTree();
		NodeCursor at = new NodeCursor(tree);
		ArrayDeque<TreeNode> open = new ArrayDeque<TreeNode>();
		ArrayDeque<Boolean> emitted = new ArrayDeque<Boolean>();
		int skipDepth = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (skipDepth > 0) {
					skipDepth++;
					continue;
				}
				ElementType kind = kindOf(parser.getNamespace(), parser.getName());
				if (kind == ElementType.MC2006_ALTERNATECONTENT || kind == ElementType.MC2006_FALLBACK) {
					// alternate content stands for its fallback, which holds what every reader knows
					emitted.push(Boolean.FALSE);
					continue;
				}
				if (kind == null || LEFT_OUT.contains(kind)) {
					skipDepth = 1;
					continue;
				}
				emitted.push(Boolean.TRUE);
				TreeNode node = NodeFactory.obtainNode(at, kind, null);
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					PropertyKey key = keyOf(kind, parser.getAttributeNamespace(i), parser.getAttributeName(i));
					Object v = key == null ? null : valueOf(key, parser.getAttributeValue(i));
					if (v != null) node.setAttribute(key, v);
				}
				open.push(node);
			} else if (event == XmlPullParser.END_TAG) {
				if (skipDepth > 0) {
					skipDepth--;
					continue;
				}
				if (emitted.pop()) {
					NodeFactory.obtainNode(at, ElementType.ENDNODE, (OfficeElement) open.pop());
				}
			} else if (event == XmlPullParser.TEXT && skipDepth == 0 && !open.isEmpty()
					&& open.peek().getKind() == ElementType.A2006_T) {
				new TextPiece(at).setText(parser.getText());
			}
		}
		return tree;
	}

	/** The XML POI holds for a part now, under its root element's name. */
	private static byte[] xmlOf(XmlObject xml, String namespace, String root) throws Exception {
		XmlOptions options = new XmlOptions();
		options.setSaveSyntheticDocumentElement(new QName(namespace, root));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		xml.save(out, options);
		return out.toByteArray();
	}

	private static String nameOf(POIXMLDocumentPart part) {
		return NameUtil.normalize(part.getPackagePart().getPartName().getName());
	}

	/**
	 * The document the slides of one presentation are read into: the parts by name (each tree's
	 * part has a view of the document whose part it is), and the formatting context that keeps the
	 * layouts, masters and themes it formatted.
	 */
	private static final class Reading {
		final DocumentContext document = new DocumentContext();
		final java.util.Map<String, PartSite> sites = new java.util.LinkedHashMap<String, PartSite>();
		final DocumentContextImpl context = new DocumentContextImpl(document, null);
		final File mediaDir;

		Reading(File mediaDir) {
			this.mediaDir = mediaDir;
			document.setLoader(new DocumentContext.PartLoader() {
				@Override
				public String getMasterNameOf(String layoutTarget) {
					PartSite layout = document.findLayout(layoutTarget);
					for (Relationship r : layout.getRelationships().getByType(ContentType.RELATIONSHIPS_SLIDEMASTER)) {
						return r.getTarget();
					}
					return "";
				}

				@Override
				public void loadMaster(String target) {
				}

				@Override
				public void loadLayout(String target) {
				}
			});
		}

		/** A part site for an XML part: its tree, content type and relationships (to the parts read with it). */
		PartSite add(POIXMLDocumentPart part, ContentType type, byte[] xml) throws Exception {
			DocumentContext view = new DocumentContext();
			PartSite site = new PartSite(new DocumentPart(view), nameOf(part));
			site.setContentType(type);
			site.setContent(readTree(new ByteArrayInputStream(xml)));
			view.setPart(site);
			view.setLoader(document.getLoader());
			for (POIXMLDocumentPart.RelationPart rp : part.getRelationParts()) {
				ContentType rt = ContentType.fromValue(rp.getRelationship().getRelationshipType());
				if (rt == null) continue;
				POIXMLDocumentPart target = rp.getDocumentPart();
				site.getRelationships().add(new Relationship(rt, nameOf(target), rp.getRelationship().getId()));
				if (target instanceof XSLFPictureData) {
					addPicture((XSLFPictureData) target);
				}
			}
			// links of the part's text and shapes (a:hlinkClick r:id) to outside targets
			for (org.apache.poi.openxml4j.opc.PackageRelationship r : part.getPackagePart()
					.getRelationshipsByType(ContentType.RELATIONSHIPS_HYPERLINK.getValue())) {
				site.getRelationships().add(new Relationship(ContentType.RELATIONSHIPS_HYPERLINK,
						r.getTargetURI().toString(), r.getId(), TargetMode.EXTERNAL));
			}
			document.addPart(site);
			sites.put(site.getTarget(), site);
			for (PartSite other : sites.values()) {
				view.addPart(other);
			}
			return site;
		}

		/** A media part: the picture's file in the cache folder, named by its content. */
		private void addPicture(XSLFPictureData picture) throws Exception {
			byte[] data = picture.getData();
			File file = new File(mediaDir, Integer.toHexString(java.util.Arrays.hashCode(data)) + "_" + nameOf(picture));
			if (!file.isFile() || file.length() != data.length) {
				mediaDir.mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			PartSite site = new PartSite(new DocumentPart(document), nameOf(picture));
			EmbeddedFileNode node = new EmbeddedFileNode(nameOf(picture), new NodeCursor(new DocumentTree()),
					ElementType.MEDIANODE);
			node.setFileData(new DocumentPackage(file.getPath()));
			site.setPart(node);
			document.addPart(site);
			sites.put(site.getTarget(), site);
		}

		/** Adds an XML part unless it was read already (layouts, masters and themes are read once). */
		void addOnce(POIXMLDocumentPart part, ContentType type, XmlObject xml, String namespace, String root)
				throws Exception {
			if (!sites.containsKey(nameOf(part))) {
				add(part, type, xmlOf(xml, namespace, root));
			}
		}
	}

	/** The presentation read last, and the reading of its parts. */
	private static Object readShow;
	private static Reading reading;

	/** Drops what was read of the presentation (it was closed). */
	public static synchronized void release() {
		readShow = null;
		reading = null;
	}

	/**
	 * Reads the slide into the layout model: its part is read again each time from the XML POI
	 * holds now; its layout, master and theme are read with the first slide that uses them and
	 * kept while the presentation stays the same.
	 */
	public static synchronized Slide read(XSLFSlide slide, File mediaDir) throws Exception {
		NodeFactory.setPool(new NodePool());
		org.apache.poi.xslf.usermodel.XMLSlideShow show = slide.getSlideShow();
		if (show != readShow || reading == null) {
			reading = null;
			Reading r = new Reading(mediaDir);
			r.add(show, ContentType.PRESENTATION, xmlOf(show.getCTPresentation(), NS_P, "presentation"));
			if (show.getTableStyles() != null) {
				r.add(show.getTableStyles(), ContentType.TABLESYLES,
						xmlOf(show.getTableStyles().getXmlObject(), NS_A, "tblStyleLst"));
			}
			reading = r;
			readShow = show;
		}
		Reading r = reading;
		XSLFSlideLayout layout = slide.getSlideLayout();
		XSLFSlideMaster master = layout.getSlideMaster();
		XSLFTheme theme = master.getTheme();
		r.addOnce(theme, ContentType.THEME, theme.getXmlObject(), NS_A, "theme");
		r.addOnce(master, ContentType.SLIDE_MASTER, master.getXmlObject(), NS_P, "sldMaster");
		r.addOnce(layout, ContentType.SLIDE_LAYOUT, layout.getXmlObject(), NS_P, "sldLayout");
		PartSite part = r.add(slide, ContentType.SLIDE, xmlOf(slide.getXmlObject(), NS_P, "sld"));
		TreeNode root = part.getRootElement();
		BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(root.getKind());
		FormatContext f = formatter.prepareNode(r.context, root);
		f.copyLayoutRect(new BoundsBox(0.0f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE));
		f.repeated = true;
		formatter.layoutContext(f);
		return (Slide) root.getPartHolder();
	}
}
