/*
 * Declares a node of an XML tree built on XmlItem: links to the parent, first and last child and
 * next sibling, depth, lookup of children and attributes by name, reading from an XmlSource,
 * taking SAX Attributes, and adding elements, attributes and text.
 */
package unnamed;

import java.util.List;

import org.xml.sax.Attributes;

public interface XmlNode extends XmlItem {
    XmlPart childAt(int index);

    XmlNode addChild(String namespaceUri, String localName, String qualifiedName, String text);

    void read(XmlSource source);

    void addAttributes(Attributes attributes, int index);

    XmlNode findChild(String name);

    XmlPart getAttribute(String name);

    String getAttributeValue(String name);

    XmlNode getChildNode(String name);

    XmlNode findNode(String name);

    List<XmlNode> findChildren(String name);

    XmlNode[] findChildArray(String name);

    String getPrefix();

    String getLocalName();

    XmlNode getParent();

    XmlNode getFirstChild();

    XmlNode getLastChild();

    XmlNode getNextSibling();

    /**
     * Redeclares XmlItem's getContent and getText with the same signatures.
     */
    @Override
    String getContent();

    int getDepth();

    String getNamespaceURI();

    @Override
    String getText();

    XmlNode addElement(String namespaceUri, String name);

    XmlNode addAttribute(String name, String value);

    XmlNode addText(String name, String text);

    void recycle();
}
