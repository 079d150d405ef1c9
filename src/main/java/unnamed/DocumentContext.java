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

	public final void addPart(PartSite site) {
		parts.put(site.getTarget(), site);
	}

	/** The part with the given target, or null. */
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

	private final Map<String, SlideInfo> slideInfos = new java.util.HashMap<String, SlideInfo>();

	/** The document itself, as its nodes and commands ask for it. */
	public final DocumentContext getDocument() {
		return this;
	}

	public final DocumentContext getPresentationModel() {
		return this;
	}

	/** What the editor keeps of a slide part (its index, the shape ids linked in it); made on first request. */
	public final SlideInfo getSlideInfo(String partName) {
		SlideInfo info = slideInfos.get(partName);
		if (info == null) {
			info = new SlideInfo();
			slideInfos.put(partName, info);
		}
		return info;
	}

	/** Adds a part holding the tree (a media file, say) under its name. */
	public final PartSite addPart(String target, DocumentTree content, ContentType type) {
		PartSite site = new PartSite(null, target);
		site.setContentType(type);
		site.setContent(content);
		addPart(site);
		return site;
	}
}
