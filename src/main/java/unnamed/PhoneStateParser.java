/*
 * Parser for the phone view whose parseDocument restores nothing and always reports failure.
 */
package unnamed;

public final class PhoneStateParser extends ViewStateParser{
	
	@Override
	public final boolean parseDocument() {
		return false;
	}


	public PhoneStateParser(StyleSheet doc, XmlElement state) {
		super(doc, state);
	}

}
