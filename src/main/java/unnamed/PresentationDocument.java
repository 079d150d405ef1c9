package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

/** The open presentation: its parts, the slide list of presentation.xml, the parts kept in memory. */
public class PresentationDocument extends DocumentContext {
	private final SlideList slideList = new SlideList(this);
	private Presentation2 presentation;
	private String filePath;
	private boolean dirty;
	private boolean readOnly;
	private final PasswordInfo passwordInfo = new PasswordInfo();

	/** The passwords the document was opened with. */
	public static final class PasswordInfo {
		boolean openProtected;
		boolean writeProtected;
		String password = "";

		public boolean isOpenProtected() {
			return openProtected;
		}

		public boolean isWriteProtected() {
			return writeProtected;
		}

		/** The open password, or the edit password when there is none. */
		public String getPassword() {
			return password;
		}
	}

	/** Takes the state of the document the screen shows: unsaved edits, read-only, passwords. */
	public final void setState(boolean dirty, boolean readOnly, String openPassword, String editPassword) {
		this.dirty = dirty;
		this.readOnly = readOnly;
		passwordInfo.openProtected = openPassword != null && openPassword.length() > 0;
		passwordInfo.writeProtected = editPassword != null && editPassword.length() > 0;
		passwordInfo.password = passwordInfo.openProtected ? openPassword : passwordInfo.writeProtected ? editPassword : "";
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final boolean isReadOnly() {
		return readOnly;
	}

	public final PasswordInfo getPasswordInfo() {
		return passwordInfo;
	}

	/** The slide size, in points, of the slide show open on the screen. */
	public final int getWidth() {
		return SlideManager.getSlideShow() == null ? 0 : SlideManager.getSlideShow().getPageSize().width;
	}

	public final int getHeight() {
		return SlideManager.getSlideShow() == null ? 0 : SlideManager.getSlideShow().getPageSize().height;
	}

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
	private FileHandler fileHandler;
	private DocumentPart mainPart;
	private final Map<String, DocumentPart> slideParts = new LinkedHashMap<String, DocumentPart>();
	private final List<String> pendingSlidePaths = new ArrayList<String>();
	private final List<String> pendingMasterPaths = new ArrayList<String>();
	private final EnumMap<PartType, List<String>> pendingPaths = new EnumMap<PartType, List<String>>(PartType.class);

	/** The file handler of the file read, opened on first use. */
	public final FileHandler getFileHandler() {
		if (fileHandler == null && filePath != null) fileHandler = new FileHandlerFactory(this).open(filePath);
		return fileHandler;
	}

	public final void setFileHandler(FileHandler fileHandler) {
		this.fileHandler = fileHandler;
		mainPart = null;
	}

	/**
	 * presentation.xml of the opened file, its tree read on first use (the session edits its
	 * modify verifier there).
	 */
	public final DocumentPart getMainPart() {
		if (mainPart == null) {
			DocumentContext context = new DocumentContext();
			mainPart = new DocumentPart(context, "/ppt/presentation.xml");
			PartSite site = new PartSite(mainPart, "/ppt/presentation.xml");
			context.setPart(site);
			FileHandler handler = getFileHandler();
			if (handler instanceof PptxFileHandler && FileFormat.IMPRESS_PPTX.equals(handler.getFormat())) {
				try {
					org.apache.poi.openxml4j.opc.OPCPackage pkg = org.apache.poi.openxml4j.opc.OPCPackage.open(
							((PptxFileHandler) handler).getOpenedPath(), org.apache.poi.openxml4j.opc.PackageAccess.READ);
					try {
						java.io.InputStream in = pkg.getPart(org.apache.poi.openxml4j.opc.PackagingURIHelper.createPartName("/ppt/presentation.xml")).getInputStream();
						NodeFactory.setPool(new NodePool());
						site.setContent(SlideModelReader.readTree(in));
						in.close();
					} finally {
						pkg.revert();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mainPart;
	}

	/** The slide parts read into trees: none, the session reads no slide. */
	public final Map<String, DocumentPart> getSlideParts() {
		return slideParts;
	}

	public final SlideOrder getSlideOrder() {
		return new SlideOrder(getSlideRelIds());
	}

	public final List<String> getPendingSlidePaths() {
		return pendingSlidePaths;
	}

	public final List<String> getPendingMasterPaths() {
		return pendingMasterPaths;
	}

	public final List<String> getPendingPaths(PartType type) {
		List<String> paths = pendingPaths.get(type);
		if (paths == null) pendingPaths.put(type, paths = new ArrayList<String>());
		return paths;
	}

	private String author;
	private String title;

	/** The author and title to write on save (null: as they are); presentation.xml counts as changed. */
	public final void setCoreProperties(String author, String title) {
		this.author = author;
		this.title = title;
		if (author != null || title != null) getMainPart().setModified(true);
	}

	public final String getAuthor() {
		return author;
	}

	public final String getTitle() {
		return title;
	}
}
