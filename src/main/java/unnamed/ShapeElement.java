/*
 * Base element for shape nodes, which other shape kinds extend by passing their own kind; the
 * one-argument constructor uses P2006_SP, and the text form appends labelled attribute values to
 * the inherited text.
 */
package unnamed;

/**
 * Java content class for Document Shape element declaration.
 */
public class ShapeElement extends OfficeElement {
	public ShapeElement(NodeCursor index) {
		this(index, ElementType.P2006_SP);
	}

	public ShapeElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		
		buf.append(super.toString());
		buf.append(" --- "); //$NON-NLS-1$
		Attribute atr_off = getAttribute(PropertyKey.PR_TEMP_DELITE_XXXXXX);
		// With this attribute empty, only the inherited text and the " --- " separator are
		// returned, for example "X --- ".
		if (atr_off.empty() == false) {
			Object off = atr_off.getValue();
			buf.append("off:"); //$NON-NLS-1$
			buf.append(off.toString());
		}
		if (getAttribute(PropertyKey.PR_TEMP_DELITE_XXXXXX).empty() == false) {
			buf.append(", "); //$NON-NLS-1$
			buf.append("ext:"); //$NON-NLS-1$
			buf.append(getAttribute(PropertyKey.PR_TEMP_DELITE_XXXXXX).getValue().toString());
		}
		return buf.toString();
	}

}
