/*
 * Writes the page view state as a document element holding version 3, view page, the scroll, the
 * first line's start position and text, and the current page index. Inside it come one section
 * element per section, then page elements. Each page's range tree is written by writeRange, which
 * subclasses override to add note state.
 */
package unnamed;

import java.util.ArrayList;

public class ViewStateWriter extends StateWriter {
	private static final String TAG = null;

	private void writePages() {
		PageList pages = doc.pageData.pages;
		ItemList.Cursor<PageState> cursor = pages.cursor();
		// Stops when the cursor reports the last page, the same bound the parser uses when
		// matching.
		while (!cursor.isLast()) {
			PageState page = cursor.next();
			ArrayList<String> attributes = new ArrayList<String>();
			attributes.add("pos");
			attributes.add(Float.toString(pages.getPosition(page)));
			attributes.add("height");
			attributes.add(Float.toString(page.height()));
			writeRange(page.node, attributes, "page", true);
		}
		cursor.recycle();
	}

	private void writeSections() {
		ArrayList<String> attributes = new ArrayList<String>();
		ObjectList.Cursor<SectionState> cursor = doc.pageData.sections
				.cursor();
		while (true) {
			SectionState section = cursor.next();
			if (section == null)
				break;

			attributes.add("pageIndex");
			attributes.add(Integer.toString(section.pageIndex));
			if (section.hasPageNumStart) {
				attributes.add("pageNumStart");
				attributes.add(Integer.toString(section.pageNumStart));
			}
			attributes.add("msonfc");
			attributes.add(Integer.toString(section.numberFormat));
			writer.writeElement("section", attributes);
			// The list is reused, so it is cleared after each section.
			attributes.clear();
		}
		cursor.recycle();
	}

	protected void writeRange(StateNode range, ArrayList<String> attributes,
			String elementName, boolean selfClose) {

		attributes.add("cp");
		attributes.add(Integer.toString(charMapper.toFileCp(range.getCp())));
		ObjectList.Cursor<StateNode> children = range.getChildren();
		StateNode cell = range.getMergeCell();
		// Nodes with children or a merge cell are written as open elements holding nested cell or
		// firstMergeCell elements. A merge cell takes precedence over children.
		if (children != null || cell != null) {
			writer.startElement(elementName, attributes);
			attributes.clear();
			if (cell != null) {
				writeRange(cell, attributes, "firstMergeCell", true);
			} else {
				while (!children.isAtEnd()) {
					writeRange(children.next(), attributes, "cell", true);
					// Cleared because the recursive call appends cp, and possibly rsOffset, to the
					// shared list.
					attributes.clear();
				}
			}

			if (children != null)
				children.recycle();
			if (selfClose)
				writer.endElement(elementName);
		} else {

			int rsOffset = range.getRsOffset();
			// An offset of 0 or less is not written, so on reading, such a node comes back as a
			// plain node rather than a range node.
			if (rsOffset > 0) {
				attributes.add("rsOffset");
				attributes.add(Integer.toString(rsOffset));
			}

			// With selfClose false, the element is left open for the caller to add children and
			// close.
			if (selfClose) {
				writer.writeElement(elementName, attributes);
			} else {
				writer.startElement(elementName, attributes);
			}
		}
	}

	public ViewStateWriter(StyleSheet document, RowInfo2 row) {
		super(document, row);
	}

	@Override
	protected final void writeBody() {
		ArrayList<String> attributes = new ArrayList<String>();
		attributes.add("v");
		attributes.add(Integer.toString(3));
		attributes.add("view");
		attributes.add("page");

		float deltaPx = view.getCurScroll();
		attributes.add("curScroll");
		attributes.add(Float.toString(deltaPx));

		Page2 page = getPage(anchorPos);
		int firstLineStartCP = startCpOf(page, anchorPos);
		attributes.add("firstLineStartCP");
		attributes.add(Integer.toString(firstLineStartCP));

		// getCurPageIndex in the loader adds one to this value when reading it back.
		int curPageIndex = doc.pageData.pages.indexOf(page.pageRef);
		attributes.add("curPageIndex");
		attributes.add(Integer.toString(curPageIndex));

		String firstLineText = textAt(firstLineStartCP);
		attributes.add("firstLineText");
		attributes.add(firstLineText);


		writer.startElement("document", attributes);
		writeSections();
		writePages();
		writer.endElement("document");
	}

	
}
