/*
 * Finds the text offset at which a line may break. It walks the paragraph entries backward from
 * positions supplied by a BreakCursor. isValidBreak judges each paragraph start from its paragraph
 * properties, field table and character run properties. The instance fields carry the start node
 * and candidate between passes of one findLineBreak call and are reset when it begins. A pending
 * error in the range caps the search at the error offset and ends it.
 */
package unnamed;

public final class LineBreaker {
    private ParagraphTable.ParagraphEntry startNode;
    private long candidateOffset;
    private ParagraphTable.ParagraphEntry candidateNode;
    private boolean usingCandidate;
    private static final String TAG = null;

    /**
     * When flag 223 is set, a break is allowed only if flag 225 is set, int 224 equals 1 and
     * findAt returns a field at offset - 1. With a non-null instance, offset must also not fall
     * before the field's end. That inner case calls ErrorReporter.report and blocks the break. Any
     * of properties 240 to 245, or property 45 or flag 18 on the character run ending at offset -
     * 1, also blocks it.
     */
    private static boolean isValidBreak(final DocRange context, final ParagraphTable.ParagraphEntry paragraphEntry, final CharRunTable charRun, final int offset, final LineBreaker instance) {
        final PropertySet propertySet = paragraphEntry.getProperties();
        boolean blocked;
        if (!propertySet.getBoolean(223, false)) {
            blocked = false;
        }
        else if (!propertySet.getBoolean(225, false) || propertySet.getInt(224, 0) != 1) {
            blocked = true;
        }
        else {
            final FieldEntry field = context.getFieldTable().findAt(offset - 1, 1);
            if (field == null) {
                blocked = true;
            }
            else if (instance != null && offset < field.getEnd()) {
                ErrorReporter.report();
                blocked = true;
            }
            else {
                blocked = false;
            }
        }
        if (!blocked && !(propertySet.contains(240) || propertySet.contains(243) || propertySet.contains(242)
                || propertySet.contains(241) || propertySet.contains(245) || propertySet.contains(244))) {
            final PropertySet propertySet2 = charRun.getRunAt(offset - 1).getRunProperties();
            if (!propertySet2.contains(45) && !propertySet2.getBoolean(18, false)) {
                return true;
            }
        }
        return false;
    }

    public final int findLineBreak(final int start, final CellBase objects, final BreakCursor cursor) {
        this.startNode = null;
        this.candidateNode = null;
        this.usingCandidate = false;
        // Starts from the selection end, clamped to the text length, or from -1 when there is no
        // selection.
        int nextOffset = cursor.selection != null ? Math.min(cursor.selection.getEnd(), cursor.text.getLength()) : -1;
        final TextDocument textDocument = objects.layout.document;
        final DocRange docRange = objects.docRange;
        final ErrorState errorState = docRange.getErrorState();
        final ParagraphTable paragraphTable = docRange.getParagraphTable();
        final CharRunTable charRun = docRange.getCharRunContext();
        final ParagraphTable.ParagraphEntry firstEntry = paragraphTable.getFirst();

        // startNode was just cleared, so this always seeds it with the first paragraph.
        if (this.startNode == null) {
            this.startNode = firstEntry;
        }
        int breakOffset = start;
        while (textDocument.isActive()) {
            final boolean hasError = errorState.hasError();
            if (hasError) {
                nextOffset = Math.min(nextOffset, errorState.getErrorOffset());
            }
            // Only positions past the current break offset are examined, unless an error forces a
            // pass.
            if (nextOffset > breakOffset || hasError) {
                // Stepping back one character finds the paragraph holding the last character
                // before the position; Math.max keeps a negative result at 0.
                nextOffset--;
                final ParagraphTable.ParagraphEntry entry = paragraphTable.findByOffset(Math.max(0, nextOffset));
                if (firstEntry != entry) {
                    if (this.usingCandidate) {
                        this.candidateNode = this.startNode;
                    }
                    final ParagraphTable.ParagraphEntry previous = entry.getPrevious();
                    final ParagraphTable.ParagraphEntry stopNode = this.startNode;
                    long position = previous.getStartPosition();
                    ParagraphTable.ParagraphEntry node = previous;
                    // Walk back until a valid break or the last start node is reached.
                    for (; node != stopNode && !isValidBreak(docRange, node, charRun, (int) position, this); position = node.getStartPosition()) {
                        node = node.getPrevious();
                        if (node == stopNode) {
                            break;
                        }
                    }
                    // Reaching the stop node means this pass found no break, so the search resumes
                    // from previous next time without a candidate.
                    if (node == stopNode) {
                        this.startNode = previous;
                        this.usingCandidate = false;
                    }
                    else {
                        this.startNode = node;
                        this.usingCandidate = true;
                    }
                    this.candidateOffset = position;
                    // Without a candidate in this pass, an earlier pass's candidate paragraph
                    // start is used if there is one. Otherwise the position just found is used.
                    breakOffset = ((!this.usingCandidate && this.candidateNode != null) ? (this.candidateNode.getStartPosition()) : ((int) this.candidateOffset));
                    // Skip a form feed at the break position.
                    if (breakOffset < docRange.getLength() - 1 && '\f' == docRange.getText().charAt(breakOffset)) {
                        ++breakOffset;
                    }
                    // With an error, the offset is capped at the error offset. If the chosen
                    // paragraph has flag 223 and findAt finds no field at breakOffset - 1, earlier
                    // paragraphs are searched for a valid break. The search falls back to 0 when
                    // it reaches the sentinel. The loop then ends.
                    if (hasError) {
                        breakOffset = Math.min(breakOffset, errorState.getErrorOffset());
                        ParagraphTable.ParagraphEntry paragraphEntry;
                        if (!this.usingCandidate && this.candidateNode != null) {
                            paragraphEntry = this.candidateNode;
                        }
                        else {
                            paragraphEntry = this.startNode;
                        }
                        if (paragraphEntry.getProperties().getBoolean(223, false) && docRange.getFieldTable().findAt(breakOffset - 1, 1) == null) {
                            final ParagraphTable.ParagraphEntry sentinel = paragraphTable.getSentinel();
                            breakOffset = 0;
                            do {
                                paragraphEntry = paragraphEntry.getPrevious();
                                if (paragraphEntry == sentinel) {
                                    break;
                                }
                                breakOffset = paragraphEntry.getStartOffset();
                            } while (!isValidBreak(docRange, paragraphEntry, charRun, breakOffset, this));
                            if (paragraphEntry == sentinel) {
                                breakOffset = 0;
                            }
                            if ('\f' == docRange.getText().charAt(breakOffset)) {
                                ++breakOffset;
                            }
                        }
                        break;
                    }
                    // A candidate that lies past start is the answer.
                    if (this.usingCandidate && breakOffset > start) {
                        break;
                    }
                }
                else if (hasError) {
                    // An error inside the first paragraph leaves no earlier break, so 0 is
                    // returned.
                    breakOffset = 0;
                    break;
                }
            }
            nextOffset = cursor.next();
        }
        // When the document stops being active, the cursor is advanced once more and the whole
        // range length is returned.
        if (!textDocument.isActive()) {
            cursor.next();
            breakOffset = docRange.getLength();
        }
        return breakOffset;
    }
}
