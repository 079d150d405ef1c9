package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Builds timing XML element by element; the elements at level 0 are the result. */
public final class TimingXmlBuilder {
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
