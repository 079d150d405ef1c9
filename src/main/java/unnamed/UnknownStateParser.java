/*
 * Fallback parser for view types or versions with no dedicated parser; parseDocument always
 * reports failure.
 */
package unnamed;

public final class UnknownStateParser extends ViewStateParser{
	
	@Override
	public final boolean parseDocument() {
		return false;
	}

	public UnknownStateParser(StyleSheet doc, XmlElement state) {
		super(doc, state);
	}

}
