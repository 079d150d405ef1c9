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
}
