/*
 * Rebuilds the page view's page and section layout from saved XML. parseDocument collects page and
 * section elements into pending lists. matchPages and then matchSections check them in order
 * against the document's current pages and sections, applying each matching entry through the node
 * factory and adding any extras. A mismatch in page start position or section page index makes
 * parsing report failure.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PageStateParser extends ViewStateParser {

	LinkedList<PageState> pendingPages;
	LinkedList<SectionState> pendingSections;

	/**
	 * Compares section by section. Returns true early when the saved list runs out, and appends
	 * leftover saved sections when the document's list runs out first.
	 */
	private boolean matchSections() {
		ObjectList<SectionState> sections = doc.pageData.sections;
		final ObjectList.Cursor<SectionState> cursor = sections
				.cursor();
		try {
			while (true) {
				SectionState section = cursor.next();
				if (section == null)
					break;

				if (pendingSections.isEmpty())
					return true;
				SectionState pendSection = pendingSections
						.removeFirst();
				if (section.pageIndex != pendSection.pageIndex) {
					// document's page / section structure is different from
					// what we loaded
					return false;
				}

				nodeFactory.apply(pendSection);
			}
		} finally {
			cursor.recycle();
		}

		while (!pendingSections.isEmpty()) {
			// remaining pending sections are appended to the section list
			sections.add(pendingSections.removeFirst());
		}

		return true;
	}

	/**
	 * The loop ends when the cursor reports the last page. That page is not compared, and saved
	 * pages left over after the comparison are inserted before it.
	 */
	private boolean matchPages() {
		PageList pages = doc.pageData.pages;
		final ItemList.Cursor<PageState> cursor = pages.cursor();
		try {
			while (true) {
				if (cursor.isLast())
					break;
				PageState page = cursor.next();
				if (pendingPages.isEmpty())
					return true;

				PageState pendPage = pendingPages.removeFirst();
				if (page.node.getCp() != pendPage.node.getCp()) {
					return false;// document's page
									// structure is different
									// from what we loaded
				}

				nodeFactory.apply(pendPage);
			}

			PageState last = cursor.tail();
			while (!pendingPages.isEmpty())// remaining pending pages, insert
											// before last
			{
				pages.insertBefore(pendingPages.removeFirst(), last);
			}

		} finally {
			cursor.recycle();
		}

		return true;
	}

	/**
	 * Chooses the node kind by precedence: an rsOffset attribute gives a range node, else a
	 * firstMergeCell child gives a merge node parsed recursively, else cell children give a cell
	 * node with each cell parsed in order, else a plain node. The cp is always translated through
	 * the current charMapper, and recursive calls dispatch to any override, so a subclass that
	 * swaps the mapper changes how nested cps are read.
	 */
	protected StateNode parseRange(XmlElement rangeElement) {
		BasicStateNode range = null;
		int cp = charMapper.fromFileCp(readInt("cp", rangeElement));
		XmlAttribute rsOffsetAtt = rangeElement
				.getAttribute("rsOffset");
		XmlElement mergeCell = rangeElement.getChild("firstMergeCell");
		List<XmlElement> cells = rangeElement.getChildren("cell");
		if (rsOffsetAtt != null) {
			RangeStateNode rangeNode = nodeFactory.newRangeNode();
			rangeNode.cp = cp;
			rangeNode.rsOffset = Integer.parseInt(rsOffsetAtt.getValue());
			range = rangeNode;
		} else if (mergeCell != null) {
			MergeStateNode mergeRange = nodeFactory.newMergeNode();
			mergeRange.cp = cp;
			mergeRange.mergeCell = parseRange(mergeCell);
			range = mergeRange;
		} else if (cells != null && !cells.isEmpty()) {
			CellStateNode cellRange = nodeFactory.newCellNode();
			cellRange.cp = cp;
			ObjectList<StateNode> children = cellRange.children;
			int count = cells.size();
			for (int i = 0; i < count; ++i) {
				children.add(parseRange(cells.get(i)));
			}
			range = cellRange;
		} else {
			range = nodeFactory.newNode();
			range.cp = cp;

		}

		return range;

	}

	@Override
	public final boolean parseDocument() {
		try {
			Iterator<XmlElement> it = state.childIterator();
			while (it.hasNext()) {
				XmlElement child = it.next();// page or section
				String sonName = child.getName();
				// Elements other than page and section are ignored.
				if (sonName.equals("page")) {
					PageState page = nodeFactory.newPage();
					page.node = parseRange(child);
					page.setHeight(readFloat("height", child));
					pendingPages.add(page);
				} else if (sonName.equals("section")) {
					SectionState section = nodeFactory.newSection();
					section.pageIndex = readInt("pageIndex", child);
					XmlAttribute pageNumStart = child
							.getAttribute("pageNumStart");
					if (pageNumStart != null) {
						section.hasPageNumStart = true;
						section.pageNumStart = Integer.parseInt(pageNumStart
								.getValue());
					}
					section.numberFormat = readInt("msonfc", child, 0);
					pendingSections.add(section);
				}

			}

			// Pages are matched before sections. Any exception, such as a non-numeric attribute,
			// is printed and reported as failure.
			if (!matchPages())
				return false;

			if (!matchSections())
				return false;

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public PageStateParser(StyleSheet doc, XmlElement state) {
		super(doc, state);
		pendingPages = new LinkedList<PageState>();
		pendingSections = new LinkedList<SectionState>();
	}
}
