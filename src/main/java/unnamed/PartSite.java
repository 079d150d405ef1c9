package unnamed;

/**
 * Where a part of the package stands: its target, its content type, its relationships, the part
 * holding it, and what it holds (the node tree of an XML part, the file node of a media part).
 */
public class PartSite {
	private final DocumentPart holder;
	private final String target;
	private final RelationshipSet relationshipSet = new RelationshipSet();
	private ContentType contentType;
	private DocumentTree content;
	private Object part;

	public PartSite(DocumentPart holder, String target) {
		this.holder = holder;
		this.target = target;
	}

	public final DocumentPart getHolder() {
		return holder;
	}

	public final String getTarget() {
		return target;
	}

	public final RelationshipSet getRelationshipSet() {
		return relationshipSet;
	}

	public final RelationshipSet getRelationships() {
		return relationshipSet;
	}

	public final ContentType getContentType() {
		return contentType;
	}

	/** Same as getContentType: which kind of part the colours and styles are read in. */
	public final ContentType getScope() {
		return contentType;
	}

	public final void setContentType(ContentType type) {
		contentType = type;
	}

	/** The node tree of this part; its properties point back here. */
	public final DocumentTree getContent() {
		return content;
	}

	/** The node tree of this part, from its root element on. */
	public final DocumentTree getRootNodes() {
		return content;
	}

	public final void setContent(DocumentTree tree) {
		content = tree;
		tree.setProperties(this);
	}

	/** The part's root element (p:sld, p:sldLayout, c:chartSpace, ...). */
	public final TreeNode getRootElement() {
		return content == null ? null : content.getFirstNode();
	}

	public final TreeNode getRootNode() {
		return getRootElement();
	}

	/** What a non-XML part holds (an EmbeddedFileNode for media). */
	public final Object getPart() {
		return part;
	}

	public final void setPart(Object part) {
		this.part = part;
	}

	// Editing state (pptb).
	private boolean modified;
	private ImportState importState = ImportState.IN_MEM;

	/** The part's node tree, as the editing code reaches it. */
	public final DocumentTree getSequence() {
		return content;
	}

	/** The part name in the package, e.g. /ppt/slides/slide1.xml. */
	public final String getPath() {
		return target;
	}

	public final String getPartName() {
		return target;
	}

	/** Whether the part was changed since it was read, so a save writes it. */
	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	public final void markChanged(boolean changed) {
		this.modified = changed;
	}

	public final ImportState getState() {
		return importState;
	}

	public final void setImportState(ImportState state) {
		this.importState = state;
	}

	public final void setContent(NodeSequence tree) {
		setContent((DocumentTree) tree);
	}

	public final DocumentTree getNodeSequence() {
		return content;
	}

	public final DocumentTree getContentRoot() {
		return content;
	}

	public final DocumentTree getNodes() {
		return content;
	}

	public final String getPartId() {
		return target;
	}

	public final String getName() {
		return target;
	}

	public final RelationshipSet getRelations() {
		return getRelationships();
	}

	/** Changed by an edit (so a save writes it): the same mark as isModified. */
	public final boolean isDirty() {
		return modified;
	}

	public final void setDirty(boolean dirty) {
		this.modified = dirty;
	}
	private String id;

	public final String getId() {
		return id;
	}

	public final void setId(String v) {
		id = v;
	}

	/** The part's root element. */
	public final TreeNode getElement() {
		return getRootElement();
	}

	/** The part's node tree. */
	public final DocumentTree getParent() {
		return content;
	}


	private PoolManager.PoolHandle poolHandle;
	private int pinCount;

	/** Same as setImportState. */
	public final void setState(ImportState state) {
		setImportState(state);
	}

	/** Puts a tree in, or takes it out (null) when the part is swapped out. */
	public final void setSequence(NodeSequence tree) {
		if (tree == null) content = null;
		else setContent(tree);
	}

	/** Where the swapped-out tree is kept in the pool; null when it is not there. */
	public final PoolManager.PoolHandle getPoolHandle() {
		return poolHandle;
	}

	public final void setPoolHandle(PoolManager.PoolHandle handle) {
		poolHandle = handle;
	}

	/** Pins the part in memory (counted), or takes one pin off. */
	public final void setPinned(boolean pinned) {
		pinCount = Math.max(0, pinCount + (pinned ? 1 : -1));
	}

	public final int getPinCount() {
		return pinCount;
	}

	private boolean inUse;

	/** Kept in memory (not swapped out) while an edit uses it. */
	public final void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	/** The key the part pool finds the part by: its name. */
	public final String getKey() {
		return target;
	}
}
