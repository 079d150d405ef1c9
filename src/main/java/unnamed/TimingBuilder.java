package unnamed;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds timing XML element by element (the elements at level 0 are the result), and takes a
 * slide's time node list (p:tnLst) into the layout model.
 */
public final class TimingBuilder {
	public TimingBuilder() {
	}

	/** From the cursor on p:tnLst: binds the node to the tree and steps past it. */
	public static void build(FormatContext context, TimingTree tree) {
		tree.setNode(context.formatNode.getNode());
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
	}
	private final List<Element> top = new ArrayList<Element>();
	/** The last element added at each level. */
	private final List<TagElement> last = new ArrayList<TagElement>();

	public TagElement addElement(ElementStack stack, TimingTag tag) {
		int level = Math.min(stack.level, last.size());
		TagElement e = new TagElement(this, tag, level + 1);
		if (level == 0) {
			top.add(e);
		} else {
			last.get(level - 1).children.add(e);
		}
		while (last.size() > level) {
			last.remove(last.size() - 1);
		}
		last.add(e);
		stack.level = level;
		return e;
	}

	/** The elements built, as XML. */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		for (Element e : top) {
			e.write(sb);
		}
		return sb.toString();
	}
}
