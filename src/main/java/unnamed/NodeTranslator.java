/*
 * Builds the element tree through the builder and uses the stack's level to place each element.
 * push nests the elements added next under the last one added, and popTo returns to the
 * behaviour's level. Each call takes a new cTn id from the id source shared through the build
 * context.
 */
package unnamed;

/**
 * Writes a behaviour's common part, p:cBhvr: its time node (id, duration, fill), the shape it acts
 * on and the names of the attributes it animates.
 */
public final class NodeTranslator {
	private final TimingBuilder builder;
	private final BuildContext context;

	public NodeTranslator(TimingBuilder builder, BuildContext context) {
		this.builder = builder;
		this.context = context;
	}

	public void translateBehavior(TimeNode node, AnimTimingNode timing, ElementStack stack) {
		TagElement behavior = builder.addElement(stack, TimingTag.P2006_CBHVR);
		// Nests cTn inside cBhvr.
		stack.push();
		TagElement ctn = builder.addElement(stack, TimingTag.P2006_CTN);
		ctn.setAttribute(TimingAttribute.PR_P2006_CTN_ID, context.ids.nextId());
		// Without timing, only cTn with its id is written: no duration, fill, target or attribute
		// names.
		if (timing != null) {
			ctn.setAttribute(TimingAttribute.PR_P2006_CTN_DUR, timing.getDuration());
			ctn.setAttribute(TimingAttribute.PR_P2006_CTN_FILL, timing.getFill());
			builder.addElement(stack, TimingTag.P2006_TGTEL);
			stack.push();
			builder.addElement(stack, TimingTag.P2006_SPTGT).setAttribute(TimingAttribute.PR_P2006_SPTGT_SPID,
					timing.getShapeId());
			// Returns to the behaviour's level, so attrNameLst becomes a sibling of tgtEl rather
			// than a child of spTgt.
			stack.popTo(behavior.getLevel());
			// An empty name list writes no attrNameLst element at all.
			if (!timing.getAttributeNames().isEmpty()) {
				builder.addElement(stack, TimingTag.P2006_ATTRNAMELST);
				stack.push();
				for (String name : timing.getAttributeNames()) {
					builder.addElement(stack, TimingTag.P2006_ATTRNAME).setText(name);
				}
			}
		}
		// Restores the stack to the behaviour's level whichever branch ran.
		stack.popTo(behavior.getLevel());
	}
}
