package unnamed;

import cn.norvavio.base.log.Log;

/**
 * Java content class for Table Row element declaration.
 */
public class TableRowElement extends OfficeElement {
	/**
	 * Returns the height of this Row.
	 * 
	 * @return the height of this row, or {@link Integer#MAX_VALUE} if not set.
	 */
	public final int getHeight() {
		// MAX_VALUE is the fallback when the height attribute is empty. With assertions enabled,
		// that case fails instead.
		int height = Integer.MAX_VALUE;

		Attribute attr = getAttribute(PropertyKey.PR_A2006_TR_H);
		if (!attr.empty())
			height = (Integer) attr.getValue();
		else {
			Log.d("ERROR", "Tr height is NULL!");
			assert false : "Tr height is NULL!";
		}
		return height;
	}

	public TableRowElement(NodeCursor index) {
		this(index, ElementType.A2006_TR);
	}

	public TableRowElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		
		buf.append(super.toString());
		return buf.toString();
	}

}
