package unnamed;

/** A child or attribute of an XmlNode. */
public interface XmlPart {
}
