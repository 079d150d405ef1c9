package unnamed;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads an XML file; its root element is then getRoot(). */
public final class XmlReader {
    private XmlElement root;

    public XmlReader read(File file) throws Exception {
        root = new XmlElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
        return this;
    }

    public XmlElement getRoot() {
        return root;
    }
}
