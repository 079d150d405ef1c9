package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open presentation as its tree nodes reach it: the parts read so far by target (slides,
 * layouts, masters, theme, table styles, charts, media), the loader that reads more on request,
 * the part being formatted and the presentation's default text style.
 */
public class DocumentContext {
	public static final boolean debug = Constants.debug;
	public static final boolean debugFlag = Constants.debug;

	/** Reads parts of the package into the document on request. */
	public interface PartLoader {
		/** The master target of a layout. */
		String getMasterNameOf(String layoutTarget);

		void loadMaster(String target);

		void loadLayout(String target);
	}

	private final Map<String, PartSite> parts = new LinkedHashMap<String, PartSite>();
	private PartLoader loader;
	private PartSite part;
	private Object defaultStyle;

	/** Where changes of the layout model are told: the document itself. */
	public final DocumentContext getEventSource() {
		return this;
	}

	/** A model node's tree content changed: it is formatted and laid out again before it is drawn. */
	public final void fireChanged(ModelNode node) {
		node.setNeedsFormat(true);
		node.setNeedsLayout(true);
	}

	public final void addPart(PartSite site) {
		parts.put(site.getTarget(), site);
	}

	/** The part with the given target, or null. */
	/** Adds a part holding the tree at the target, of that content type. */
	public final PartSite addPart(String target, NodeSequence tree, ContentType type) {
		PartSite site = new PartSite(new DocumentPart(this), target);
		site.setContentType(type);
		site.setContent(tree);
		addPart(site);
		return site;
	}

	public final PartSite getPart(String target) {
		return parts.get(target);
	}

	public final PartSite getPartByTarget(String target) {
		return parts.get(target);
	}

	public final PartSite findPart(String target) {
		return parts.get(target);
	}

	public final PartSite resolveSite(String target) {
		return parts.get(target);
	}

	public final PartSite getPartSite(String target) {
		return parts.get(target);
	}

	public final PartSite findLayout(String target) {
		return parts.get(target);
	}

	public final PartSite findMaster(String target) {
		return parts.get(target);
	}

	public final PartSite findTheme(String target) {
		return parts.get(target);
	}

	/** This document, as the place part sites are looked up. */
	public final DocumentContext getPartSites() {
		return this;
	}

	private PartSite firstOfType(ContentType type) {
		for (PartSite site : parts.values()) {
			if (site.getContentType() == type) return site;
		}
		return null;
	}

	public final PartSite getThemePart() {
		return firstOfType(ContentType.THEME);
	}

	public final PartSite getTableStylesPart() {
		return firstOfType(ContentType.TABLESYLES);
	}

	public final PartLoader getLoader() {
		return loader;
	}

	public final void setLoader(PartLoader loader) {
		this.loader = loader;
	}

	/** The part being formatted. */
	public final PartSite getPart() {
		return part;
	}

	public final void setPart(PartSite part) {
		this.part = part;
	}

	/** The root element of the part being formatted. */
	public final TreeNode getRoot() {
		return part == null ? null : part.getRootElement();
	}

	/** The presentation's default text style (p:defaultTextStyle). */
	public final Object getDefaultStyle() {
		return defaultStyle;
	}

	public final void setDefaultStyle(Object style) {
		defaultStyle = style;
	}

	// Slides and parts as the editing code reaches them (pptb).
	private PresentationSlides slides;

	/** The presentation.xml part. */
	public final PartSite getPresentationPart() {
		return firstOfType(ContentType.PRESENTATION);
	}

	/** Drops the slide list read so far: it is read again on next use. */
	public final void update() {
		slides = null;
	}

	/** The slide list of presentation.xml, read on first use. */
	public final PresentationSlides getSlides() {
		if (slides == null) {
			slides = new PresentationSlides();
			if (this instanceof PresentationDocument && getPresentationPart() != null) {
				slides.load((PresentationDocument) this);
			}
		}
		return slides;
	}

	/** The part of the slide at the index of the slide list. */
	public final PartSite getPartAt(int index) {
		return getPart(getSlides().getSlideId(index));
	}

	/** The editing state of the slide part with the given name. */
	public final SlideInfo getSlideInfo(String partName) {
		SlideInfo info = getSlides().getSlideState(partName);
		if (info == null) {
			getSlides().addSlideState(partName);
			info = getSlides().getSlideState(partName);
		}
		return info;
	}

	/** Adds a new part (changed, so a save writes it) with the given tree, or an empty one. */
	public final PartSite createPart(String target, DocumentTree content, ContentType type) {
		PartSite site = new PartSite(new DocumentPart(this), target);
		site.setContentType(type);
		site.setContent(content != null ? content : new DocumentTree());
		site.setModified(true);
		addPart(site);
		return site;
	}

	private final DocumentEnvironment environment = new DocumentEnvironment();
	private final PartTracker partTracker = new PartTracker();

	/** Parts an edit works on, kept in memory while tracked. */
	public final PartTracker getPartTracker() {
		return partTracker;
	}

	public final PartTracker getChangeLock() {
		return partTracker;
	}

	public final DocumentEnvironment getEnvironment() {
		return environment;
	}

	/** The text services of the document: its paste helper. */
	public final DocumentEnvironment getTextService() {
		return environment;
	}

	/** The presentation model of the document: its slide states and clipboard. */
	public final DocumentContext getPresentationModel() {
		return this;
	}

	public final PasteHelper getPasteHelper() {
		return PasteHelper.getInstance();
	}

	private final NodePool nodePool = new NodePool();

	/** The pool the document's tree nodes are taken from. */
	public final NodePool getNodePool() {
		return nodePool;
	}

	/** Makes an element (start and end) at the cursor in the tree of the part being formatted. */
	public final TreeNode createElement(XmlCursor cursor, ElementType kind) {
		return new XmlDocument(part.getContent()).createElement(cursor, kind);
	}
}
