/*
 * Extends page-state parsing so a range element may also carry footnote and endnote state. When
 * either child is present, the base range becomes the baseNode of a notes node. Each note range is
 * parsed recursively with charMapper swapped to the index map of story 1 (footnote) or story 4
 * (endnote), then restored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class NotesStateParser extends PageStateParser {

	@Override
	protected final StateNode parseRange(XmlElement rangeElement) {
		StateNode range = super.parseRange(rangeElement);
		XmlElement footNoteState = rangeElement.getChild("footNoteState");
		XmlElement endNoteState = rangeElement.getChild("endNoteState");

		if (footNoteState != null || endNoteState != null) {
			NotesStateNode notesRange = nodeFactory.newNotesNode();

			notesRange.baseNode = range;

			if (footNoteState != null) {
				// The reference position is mapped with the outer mapper, before the swap below.
				int footNoteRefFileCp = readInt("refCP", footNoteState);
				notesRange.footNoteRefCp = charMapper
						.fromFileCp(footNoteRefFileCp);

				IndexMap saveMapper = charMapper;
				charMapper = layoutContext.getStory(1)
						.createIndexMap();

				notesRange.footNoteState = parseRange(footNoteState);
				ArrayList<Integer> footNoteRefs = notesRange.footNoteRefs;
				List<XmlElement> footRefElems = footNoteState
						.getChild("footNoteRefs").getChildren("refCP");

				// Restored before reading footNoteRefs, so those positions are translated with the
				// outer map, like refCP.
				charMapper = saveMapper;
				int count = footRefElems.size();
				for (int i = 0; i < count; ++i) {
					XmlElement element = footRefElems.get(i);
					int cp = Integer.parseInt(element.getText());
					footNoteRefs.add(charMapper.fromFileCp(cp));

				}

			}

			if (endNoteState != null) {
				int endNoteRefFileCp = readInt("refCP", endNoteState);
				notesRange.endNoteRefCp = charMapper.fromFileCp(endNoteRefFileCp);

				IndexMap saveMapper = charMapper;
				charMapper = layoutContext.getStory(4)
						.createIndexMap();

				notesRange.endNoteState = parseRange(endNoteState);

				charMapper = saveMapper;
			}

			range = notesRange;
		}

		return range;
	}

	public NotesStateParser(StyleSheet doc, XmlElement state) {
		super(doc, state);
	}

}
