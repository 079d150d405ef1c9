/*
 * Builds one element of an XML tree in memory and serialises it. Attributes keep insertion order
 * through the LinkedHashMap. An element writes its text first and then its children, recursively.
 * An element with neither text nor children is written as a self-closing tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element of the timing XML being built: its tag, attributes, text and children. */
public class Element {
	final TimingTag tag;
	final Map<TimingAttribute, String> attributes = new LinkedHashMap<TimingAttribute, String>();
	final List<Element> children = new ArrayList<Element>();
	String text;

	Element(TimingTag tag) {
		this.tag = tag;
	}

	/** A null value writes no attribute; true and false are written 1 and 0. */
	public void setAttribute(TimingAttribute attribute, Object value) {
		if (value == null) {
			attributes.remove(attribute);
		} else {
			// Setting an attribute again replaces its value but keeps its first position. For
			// example, Boolean.TRUE is stored as "1", and the number 5 as "5".
			attributes.put(attribute, value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	void write(StringBuilder sb) {
		sb.append('<').append(tag.qname);
		// Each element whose qualified name has the a: prefix declares the DrawingML namespace
		// itself, so nested a: elements repeat the declaration.
		if (tag.qname.startsWith("a:")) {
			sb.append(" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"");
		}
		for (Map.Entry<TimingAttribute, String> a : attributes.entrySet()) {
			sb.append(' ').append(a.getKey().name).append("=\"").append(escape(a.getValue())).append('"');
		}
		if (text == null && children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (text != null) {
			sb.append(escape(text));
		}
		for (Element c : children) {
			c.write(sb);
		}
		sb.append("</").append(tag.qname).append('>');
	}

	private static String escape(String s) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time; > and the apostrophe are left unchanged.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
