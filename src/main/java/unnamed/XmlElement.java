package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** An element of an XML file read by XmlReader (over the platform's DOM). */
public final class XmlElement {
    private final Element element;

    XmlElement(Element element) {
        this.element = element;
    }

    public String getName() {
        return element.getTagName();
    }

    public String getText() {
        return element.getTextContent();
    }

    /** The attribute of that name, or null when the element has none. */
    public XmlAttribute getAttribute(String name) {
        return element.hasAttribute(name) ? new XmlAttribute(element.getAttribute(name)) : null;
    }

    /** The first child element of that name, or null. */
    public XmlElement getChild(String name) {
        List<XmlElement> children = getChildren(name);
        return children.isEmpty() ? null : children.get(0);
    }

    /** The child elements of that name, in order. */
    public List<XmlElement> getChildren(String name) {
        ArrayList<XmlElement> out = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
                out.add(new XmlElement((Element) n));
            }
        }
        return out;
    }

    /** All child elements, in order. */
    public Iterator<XmlElement> childIterator() {
        return getChildren(null).iterator();
    }
}
