/*
 * Writes the phone view state as a single self-closed document element holding version 3, the view
 * name, and the first line's start position and text.
 */
package unnamed;

import java.util.ArrayList;

public final class PhoneStateWriter extends StateWriter {

	@Override
	protected final void writeBody() throws Exception {

		ArrayList<String> attributes = new ArrayList<String>();
		attributes.add("v");
		attributes.add(Integer.toString(3));
		attributes.add("view");
		attributes.add("phone");

		// The page is found from the view's scroll offset rather than from the anchor.
		Page2 page = getPage(view.getScrollOffset());
		int firstLineStartCP = startCpOf(page, anchorPos);
		attributes.add("firstLineStartCP");
		attributes.add(Integer.toString(firstLineStartCP));

		String firstLineText = textAt(firstLineStartCP);
		attributes.add("firstLineText");
		attributes.add(firstLineText);

		writer.writeElement("document", attributes);

	}

	public PhoneStateWriter(StyleSheet document, RowInfo2 row) {
		super(document, row);
	}
}
