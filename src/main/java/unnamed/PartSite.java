package unnamed;

/** Where a part of the package stands: its target, its relationships and the part holding it. */
public class PartSite {
	private final DocumentPart holder;
	private final String target;
	private final RelationshipSet relationshipSet = new RelationshipSet();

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
}
