package unnamed;

import java.util.Collection;

/**
 * Slide Layout element
 */
public class SlideLayoutElement extends OfficeElement {
	/**
	 * Create a Slide Layout element
	 */
	public SlideLayoutElement(NodeCursor index) {
		super(index, ElementType.P2006_SLDLAYOUT);
	}

	public SlideLayoutElement(NodeCursor index, ElementType type) {
		super(index, type);
	}
	

	/**
	 * Get the first slide master target of this slide layout
	 * 
	 * @return the target string
	 */
	public final String getSlideMasterTarget() {
		// Requires the element to sit in a NodeSequence whose properties hold a relationship set.
		RelationshipSet rl = ((NodeSequence) getSequence()).getProperties().getRelationshipSet();
		Collection<Relationship> rls = rl.getByType(ContentType.RELATIONSHIPS_SLIDEMASTER);
		
		// With several master relationships, only the first in the collection's order is used.
		// With none, the result is an empty string.
		if ((rls != null) && (rls.size() > 0)) {
			Relationship r = (Relationship) rls.toArray()[0];
			return r.getTarget();
		} else
			return "";
	}

}
