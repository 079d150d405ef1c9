/*
 * Mirror of the notes parser: writes a range and, when it has a footnote or endnote, nests a
 * footNoteState or endNoteState element inside it. Each of these is written with charMapper
 * swapped to story 1 or story 4, and the mapper is restored afterwards.
 */
package unnamed;

import java.util.ArrayList;

public final class NotesStateWriter extends ViewStateWriter {

	@Override
	protected final void writeRange(StateNode range,
			ArrayList<String> attributes, String elementName, boolean selfClose) {
		// Always written open so the note elements can nest inside; the caller's selfClose is
		// honored only by the explicit close at the end.
		super.writeRange(range, attributes, elementName, false);

		// -1 marks a range with no footnote reference.
		if (-1 != range.getFootNoteRefCp()) {
			int footNoteRefCp = range.getFootNoteRefCp();

			ArrayList<String> subAttributes = new ArrayList<String>();
			int footNoteRefFileCp = charMapper.toFileCp(footNoteRefCp);

			subAttributes.add("refCP");
			subAttributes.add(Integer.toString(footNoteRefFileCp));

			IndexMap saveMapper = charMapper;

			// here charMapper need to switch to foot note's mapper
			charMapper = layoutContext.getStory(1)
					.createIndexMap();

			// Left open so footNoteRefs can be added inside. The recursive call reaches this
			// override, so nested notes are written too.
			writeRange(range.getFootNoteState(), subAttributes, "footNoteState",
					false);

			charMapper = saveMapper;

			// write down all the CPs that point to this foot note
			subAttributes.clear();

			writer.startElement("footNoteRefs", subAttributes);

			ArrayList<Integer> footNoteRefs = range.getFootNoteRefs();
			int count = footNoteRefs.size();
			for (int i = 0; i < count; ++i) {
				int cp = footNoteRefs.get(i);
				writer.startElement("refCP", subAttributes);
				writer.writeText(Integer.toString(charMapper.toFileCp(cp)));
				writer.endElement("refCP");
			}

			writer.endElement("footNoteRefs");

			writer.endElement("footNoteState");
		}

		if (-1 != range.getEndNoteRefCp()) {
			int endNoteRefCp = range.getEndNoteRefCp();

			ArrayList<String> subAttributes = new ArrayList<String>();
			int endNoteRefFileCp = charMapper.toFileCp(endNoteRefCp);

			subAttributes.add("refCP");
			subAttributes.add(Integer.toString(endNoteRefFileCp));

			IndexMap saveMapper = charMapper;

			// here charMapper need to switch to end note's mapper
			charMapper = layoutContext.getStory(4)
					.createIndexMap();

			writeRange(range.getEndNoteState(), subAttributes, "endNoteState",
					true);

			charMapper = saveMapper;
		}

		if (selfClose) {
			writer.endElement(elementName);
		}
	}

	public NotesStateWriter(StyleSheet document, RowInfo2 row) {
		super(document, row);
	}

}
