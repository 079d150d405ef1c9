package unnamed;

/** A part of an XML tree with text content. */
public interface XmlItem {
    String getContent();

    String getText();
}
