/*
 * Writes field structures into a document. Each special character is inserted through the text
 * editor with property 28 set to true merged into the caller's props, then the field bookmark node
 * at that character gets a mark type and flags. insertField writes an open mark, the value text
 * and a closing mark in sequence, and insertSpec feeds it from a FieldSpec.
 */
package unnamed;

public final class DirectionInserter {
    /**
     * Returns the position just past the inserted character, so inserts can be chained.
     */
    private static int insertChar(DocRange doc, int pos, char ch, PropertySet props) {
        doc.getTextEditor().insert(pos, ch, PropertySet.union(props, PropertySet.single(28, Boolean.valueOf(true))));
        return pos + 1;
    }

    public static int insertBreak(DocRange doc, int pos, PropertySet props) {
        int afterChar = insertChar(doc, pos, '\u0015', props);
        // afterChar - 1 is the index of the character just inserted.
        FieldBookmark.FieldNode node = doc.getFieldBookmarks().getNodeAt(afterChar - 1);
        node.markType = 21;
        node.flags = 128;
        return afterChar;
    }

    static int insertField(
            DocRange doc,
            int pos,
            PropertySet beginProps,
            PropertySet valueProps,
            PropertySet endProps,
            String value,
            int flags) {
        int begin = insertChar(doc, pos, '\u0013', beginProps);
        FieldBookmark bookmarks = doc.getFieldBookmarks();
        FieldBookmark.FieldNode beginNode = bookmarks.getNodeAt(begin - 1);
        beginNode.markType = 19;
        beginNode.flags = flags;
        int length = value.length();
        char[] chars = new char[length];
        value.getChars(0, length, chars, 0);
        // The value goes right after the open mark: with pos 10 and a 3-character value, the open
        // mark sits at 10, the text at 11 to 13 and the end mark at 14, and 15 is returned.
        doc.getTextEditor().insert(begin, chars, 0, length, valueProps);
        int end = insertChar(doc, begin + length, '\u0014', endProps);
        FieldBookmark.FieldNode endNode = bookmarks.getNodeAt(end - 1);
        endNode.markType = 20;
        endNode.flags = 255;
        return end;
    }

    public static int insertSpec(DocRange doc, int pos, FieldSpec spec) {
        return insertField(
                doc,
                pos,
                spec.openMarkStyle,
                spec.valueStyle,
                spec.separatorStyle,
                spec.valueText,
                spec.valueFlags
        );
    }
}
