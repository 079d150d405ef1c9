package unnamed;

import java.util.Collection;

/**
 * Slide Element
 */
public class SlideElement extends ContentNode {
	/**
	 * Create a Slide element
	 */
	public SlideElement(NodeCursor index) {
		super(index, ElementType.P2006_SLD);
	}

	/**
	 * Get the target of the first slide layout of this slide
	 * 
	 * @return the target name
	 */
	public final String getSlideLayoutTarget() {
		// Requires the slide to sit in a NodeSequence whose properties hold a relationship set.
		RelationshipSet rl = ((NodeSequence) getSequence()).getProperties().getRelationshipSet();
		Collection<Relationship> rls = rl.getByType(ContentType.RELATIONSHIPS_SLIDELAYOUT);

		// Only the first layout relationship is used. With none, the result is an empty string.
		if ((rls != null) && (rls.size() > 0)) {
			Relationship r = (Relationship) rls.toArray()[0];
			return r.getTarget();
		} else
			return "";
	}

}
