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
}
