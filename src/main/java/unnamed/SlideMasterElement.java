package unnamed;

import java.util.Collection;

/**
 * Slide Master element
 */
public class SlideMasterElement extends OfficeElement {
	/**
	 * Shared by all masters and never reset, so ids keep rising across every master, starting at
	 * 9100.
	 */
	private static int nextLayoutId = 9100;

	/**
	 * Create a Master element
	 */
	public SlideMasterElement(NodeCursor index) {
		super(index, ElementType.P2006_SLDMASTER);
	}

	public SlideMasterElement(NodeCursor index, ElementType type) {
		super(index, type);
	}

	/**
	 * Get the target of the theme part
	 * 
	 * @return the target name
	 */
	public final String getThemeTarget() {
		// Requires the element to sit in a NodeSequence whose properties hold a relationship set.
		RelationshipSet rl = ((NodeSequence) getSequence()).getProperties().getRelationshipSet();
		Collection<Relationship> rls = rl.getByType(ContentType.RELATIONSHIPS_THEME);
		
		// Only the first theme relationship is used. With none, the result is an empty string.
		if ((rls != null) && (rls.size() > 0)) {
			Relationship r = (Relationship) rls.toArray()[0];
			return r.getTarget();
		} else
			return "";
	}

	/**
	 * Add a slide layout uri to the master part
	 * 
	 * @param slideLayoutPartName
	 *            the slide layout part name
	 */
	public final void addSlideLayout(String slideLayoutPartName) {
		RelationshipSet rl = ((NodeSequence) getSequence()).getProperties().getRelationshipSet();

		// One past the current relationship count; for example, 3 relationships give rId4.
		int relationshipId = rl.size() + 1;

		// first check if the slide layout id list node exists, if not, create one.
		TreeNode sldIDLstNode = findChild(new ChildStep(new TypeMatcher(ElementType.P2006_SLDlAYOUTIDLST)));
		// The id list is created once, at the end of this element, and reused on later calls.
		if (sldIDLstNode == null) {
			sldIDLstNode = ((NodeSequence) getSequence()).createNode(new NodeCursor(getEnd()), ElementType.P2006_SLDlAYOUTIDLST);

		}

		TreeNode sldIDNode = ((NodeSequence) getSequence()).createNode(new NodeCursor(sldIDLstNode.getEnd()), ElementType.P2006_SLDlAYOUTID);
		if (sldIDNode != null) {
			String relRId = "rId" + String.valueOf(relationshipId);
			// This is string concatenation, not addition: 9100 gives "2147489100".
			String slideLayoutId = "214748" + String.valueOf(nextLayoutId);

			sldIDNode.setAttribute(PropertyKey.PR_P2006_SLDLAYOUTID_ID, slideLayoutId);
			sldIDNode.setAttribute(PropertyKey.PR_P2006_SLDLAYOUTID_R2006_ID, relRId);
			nextLayoutId++;

			// The relationship is recorded only after the id node exists, so every list entry has
			// a matching relationship id.
			rl.add(new Relationship(ContentType.RELATIONSHIPS_SLIDELAYOUT, slideLayoutPartName, relRId));
		}
	}

}
