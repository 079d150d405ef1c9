/*
 * Shared state for view-state parsers: the XML root and document, plus the text document, node
 * factory and a main-range index map taken from the document at construction. Subclasses swap
 * charMapper temporarily to read other stories.
 */
package unnamed;

import unnamed.writer.NodeFactory;

public abstract class ViewStateParser extends ViewStateBase{
    protected XmlElement state;
    protected StyleSheet doc;

    protected TextDocument layoutContext;
    protected IndexMap charMapper;
    protected NodeFactory nodeFactory;

    public abstract boolean parseDocument();

    public ViewStateParser(StyleSheet doc, XmlElement state) {
        this.state = state;
        this.doc = doc;
        this.layoutContext = this.doc.textDocument;
        this.charMapper = this.doc.textDocument.getMainRange().createIndexMap();
        this.nodeFactory = doc.nodeFactory;
    }
}
