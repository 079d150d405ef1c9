/*
 * Writes the web view state as one self-closed document element with version 3, the view name, and
 * the first line's start position and text; no pages or sections are written.
 */
package unnamed;

import java.util.ArrayList;

public final class WebStateWriter extends StateWriter {

	
	@Override
	protected final void writeBody() throws Exception {
		ArrayList<String> attributes = new ArrayList<String>();
		attributes.add("v");
		attributes.add(Integer.toString(3));
		attributes.add("view");
		attributes.add("web");
		
		// The page is taken at position 0, not at the scroll offset.
		Page2 page = getPage(0.0F);
		int firstLineStartCP = startCpOf(page, anchorPos);
		
		attributes.add("firstLineStartCP");
		attributes.add(Integer.toString(firstLineStartCP));

		String firstLineText = textAt(firstLineStartCP);
		attributes.add("firstLineText");
		attributes.add(firstLineText);

		writer.writeElement("document", attributes);
	}

	public WebStateWriter(StyleSheet document, RowInfo2 row) {
		super(document, row);
	}
}
