package unnamed;

/** Where an XmlNode reads its content from. */
public interface XmlSource {
}
