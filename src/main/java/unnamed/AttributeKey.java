package unnamed;

/** Key of an attribute a node of the presentation tree holds. */
public interface AttributeKey {
	/** The attribute's name as written in XML. */
	String getTag();
}
