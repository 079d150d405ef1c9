package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The open presentation: its parts, the slide list of presentation.xml, the parts kept in memory. */
public class PresentationDocument extends DocumentContext {
	private final SlideList slideList = new SlideList(this);
	private Presentation2 presentation;
	private String filePath;

	/** The file the document was read from. */
	public final void setPresentation(Presentation2 presentation) {
		this.presentation = presentation;
	}

	/** Reads the file through the package loader, as the session does; false when it can't be read. */
	public final boolean open(String filePath) {
		Presentation2 file = new PresentationLoader(this).load(filePath);
		if (file == null) return false;
		setPresentation(file);
		setFilePath(filePath);
		return true;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** The part name of the slide at the index. */
	public final String getSlidePartId(int index) {
		return getSlides().getSlideId(index);
	}

	public final PartSite getPartById(String id) {
		return getPart(id);
	}

	/** What the document knows of its parts, for the slide list. */
	public final PresentationDocument getPartsInfo() {
		return this;
	}

	/** The targets of the slides in the order of presentation.xml's sldIdLst. */
	public final List<String> getSlideRelIds() {
		List<String> ids = new ArrayList<String>();
		PartSite presentation = getPresentationPart();
		TreeNode root = presentation != null ? presentation.getRootNode() : null;
		TreeNode list = root != null ? root.getChildAt(ElementType.P2006_SLDIDLST, 0) : null;
		if (list == null) return ids;
		for (TreeNode id : list.getChildrenOfKind(ElementType.P2006_SLDID)) {
			AttributeValue rid = id.getAttribute(PropertyKey.PR_P2006_SLDID_RID);
			Relationship r = rid.empty() ? null : presentation.getRelationships().getRelationship(String.valueOf(rid.getValue()));
			if (r != null) ids.add(r.getTarget());
		}
		return ids;
	}

	/** The slide list changed: presentation.xml is to be written again. */
	public final void commitChanges() {
		PartSite presentation = getPresentationPart();
		if (presentation != null) presentation.markChanged(true);
	}

	public final SlideList getSlideList() {
		return slideList;
	}

	/** The styles of the document's parts, by part name. */
	public final PresentationDocument getStyles() {
		return this;
	}

	/** The part a part name names, whose styles apply to its shapes. */
	public final PartSite findStyle(String partName) {
		return getPart(partName);
	}

	/** The record of parts under change, for the shape actions. */
	public final PartTracker getHistory() {
		return getPartTracker();
	}

	public final PartTracker getUndoTracker() {
		return getPartTracker();
	}

	public final PartSite getLayoutPart(String target) {
		return findLayout(target);
	}

	/** The part name of the slide at the index. */
	public final String getTargetAt(int index) {
		return getSlides().getSlideId(index);
	}

	/** The layout target of a master (by index) and a layout of it (by index). */
	public final String getTargetOfRange(int masterIndex, int layoutIndex) {
		SlideMaster[] masters = getSlides().getSlideMasters();
		if (masters == null || masterIndex >= masters.length) return null;
		return masters[masterIndex].getLayoutTarget(layoutIndex);
	}

	/** The slide list changed: read it again. */
	public final void refreshSlides() {
		update();
	}

	private final FontSet fontSet = new FontSet();

	/** The masters of the presentation and what they share: the document. */
	public final PresentationDocument getMasterSlides() {
		return this;
	}

	public final FontSet getFontSet() {
		return fontSet;
	}

	/** The styles of the parts, by part key: the document. */
	public final PresentationDocument getStyleRegistry() {
		return this;
	}

	public final PartSite lookupStyle(String key) {
		return findStyle(key);
	}
}
