package unnamed;

import java.util.List;

/**
 * The paragraphs of a document's text as property entries: a view of {@link DocumentModel}'s
 * paragraph list. An entry's properties are the paragraph format the model keeps in fields
 * (193 alignment, 208 first-line, 210 left and 212 right indent in points) plus any other
 * properties set on it. The entry past the last paragraph is the sentinel.
 */
public final class ParagraphTable {
    public static final int ALIGNMENT = 193;
    public static final int FIRST_LINE_INDENT = 208;
    public static final int LEFT_INDENT = 210;
    public static final int RIGHT_INDENT = 212;

    private final DocumentModel model;

    public ParagraphTable(DocumentModel model) {
        this.model = model;
    }

    private List<DocumentModel.Para> paras() {
        return model.getParagraphs();
    }

    /** Entries handed out so far, by index: one object per index, so entries compare by identity. */
    private final java.util.ArrayList<ParagraphEntry> entries = new java.util.ArrayList<>();

    private ParagraphEntry entry(int index) {
        while (entries.size() <= index) {
            entries.add(new ParagraphEntry(entries.size()));
        }
        return entries.get(index);
    }

    public int size() {
        return paras().size();
    }

    /** The entry of the paragraph holding cp; the sentinel for cp at or past the end. */
    public ParagraphEntry entryAt(int cp) {
        if (cp >= model.length()) {
            return getSentinel();
        }
        return entry(model.paragraphIndex(Math.max(0, cp)));
    }

    public ParagraphEntry getEntryAt(int cp) {
        return entryAt(cp);
    }

    public ParagraphEntry getParagraphAt(int cp) {
        return entryAt(cp);
    }

    public ParagraphEntry getElement(int cp) {
        return entryAt(cp);
    }

    public ParagraphEntry getEntry(int cp) {
        return entryAt(cp);
    }

    public ParagraphEntry findByOffset(int cp) {
        return entryAt(cp);
    }

    public ParagraphEntry findEntry(int cp) {
        return entryAt(cp);
    }

    public ParagraphEntry getFirst() {
        return entry(0);
    }

    public ParagraphEntry begin() {
        return getFirst();
    }

    public ParagraphEntry getSentinel() {
        return entry(size());
    }

    public ParagraphEntry end() {
        return getSentinel();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /** Clears the paragraph's own properties. */
    /** Writes the entry's properties back into its paragraph (its format fields settled again). */
    public void setEntry(ParagraphEntry entry) {
        entry.setProperties(entry.getProperties());
    }

    public ParagraphEntry getParagraph(int cp) {
        return entryAt(cp);
    }

    public void resetEntry(ParagraphEntry entry) {
        entry.setProperties(PropertySet.EMPTY);
    }

    /** Replaces the properties of the paragraph holding cp. */
    public void setRangeProps(int cp, PropertySet props) {
        entryAt(cp).setProperties(props);
    }

    public void putProps(int cp, PropertySet props) {
        entryAt(cp).setProperties(props);
    }

    /** A source of the story's paragraph nodes. */
    public interface Lookup {
    }

    /** A paragraph of the table, by index; equal entries name the same paragraph. */
    public final class ParagraphEntry implements StreamEntry.NodeRef<PropertySet> {
        private final int index;

        ParagraphEntry(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /** One past the paragraph's last character (its mark). */
        public int end() {
            return getEnd();
        }

        /** The sentinel past the last paragraph. */
        public boolean atEnd() {
            return isSentinel();
        }

        public boolean isAtEnd() {
            return isSentinel();
        }

        public PropertySet getPropertySet() {
            return getProperties();
        }

        public int endPosition() {
            return getEnd();
        }

        public boolean isSentinel() {
            return index >= size();
        }

        public boolean isFirst() {
            return index == 0;
        }

        public boolean isLast() {
            return index == size() - 1;
        }

        public boolean isBoundary() {
            return isFirst() || isLast() || isSentinel();
        }

        /** Start cp of the paragraph (the text length for the sentinel). */
        public int position() {
            return isSentinel() ? model.length() : paras().get(index).start;
        }

        public int getStartPosition() {
            return position();
        }

        public int getStartOffset() {
            return position();
        }

        /** End cp, after the paragraph mark. */
        public int getEnd() {
            return isSentinel() ? model.length() : paras().get(index).end;
        }

        public int length() {
            return getEnd() - position();
        }

        public int getLength() {
            return length();
        }

        /** True when cp is this paragraph's mark. */
        public boolean isEndMark(int cp) {
            return !isSentinel() && cp == getEnd() - 1;
        }

        /** Whether this is the place after the last paragraph. */
        public boolean isEnd() {
            return isSentinel();
        }

        public ParagraphEntry next() {
            return entry(Math.min(index + 1, size()));
        }

        public ParagraphEntry nextEntry() {
            return next();
        }

        public ParagraphEntry getNext() {
            return next();
        }

        /** The paragraph before, or null before the first. */
        public ParagraphEntry previous() {
            return index > 0 ? entry(index - 1) : null;
        }

        public ParagraphEntry getPrevious() {
            return previous();
        }

        /** The paragraph before; before the first, the head entry. */
        public ParagraphEntry prev() {
            return index > 0 ? entry(index - 1) : new ParagraphEntry(-1);
        }

        /** Whether this is the place before the first paragraph. */
        public boolean isHead() {
            return index < 0;
        }

        /** Whether this is the place after the last paragraph (the end mark of the story). */
        public boolean isEndMark() {
            return isSentinel();
        }

        public boolean isEmptyEntry() {
            return isSentinel() || length() == 0;
        }

        public ParagraphEntry getPrev() {
            return previous();
        }

        public ParagraphEntry advance() {
            return next();
        }

        /** Nothing to do: an entry reads the model's paragraph each time. */
        public void refresh() {
        }

        public PropertySet getProperties() {
            if (isSentinel()) {
                return PropertySet.EMPTY;
            }
            DocumentModel.Para p = paras().get(index);
            // a format field at 0 is the default: left in the set as not set
            PropertyBuilder b = new PropertyBuilder(p.props);
            if (p.align != 0) {
                b.put(ALIGNMENT, p.align);
            }
            if (p.firstLineIndent != 0) {
                b.put(FIRST_LINE_INDENT, p.firstLineIndent);
            }
            if (p.leftIndent != 0) {
                b.put(LEFT_INDENT, p.leftIndent);
            }
            if (p.rightIndent != 0) {
                b.put(RIGHT_INDENT, p.rightIndent);
            }
            return b.build();
        }

        public PropertySet getProps() {
            return getProperties();
        }

        public PropertySet getParagraphProperties() {
            return getProperties();
        }

        public PropertySet getParagraphProps() {
            return getProperties();
        }

        @Override
        public PropertySet getData() {
            return getProperties();
        }

        /** Sets the paragraph's properties: the format fields from their keys, the rest kept as given. */
        public void setProperties(PropertySet props) {
            if (isSentinel()) {
                return;
            }
            DocumentModel.Para p = paras().get(index);
            p.align = props.getInt(ALIGNMENT, 0);
            p.firstLineIndent = props.getFloat(FIRST_LINE_INDENT, 0);
            p.leftIndent = props.getFloat(LEFT_INDENT, 0);
            p.rightIndent = props.getFloat(RIGHT_INDENT, 0);
            PropertyBuilder rest = new PropertyBuilder(props);
            rest.remove(ALIGNMENT);
            rest.remove(FIRST_LINE_INDENT);
            rest.remove(LEFT_INDENT);
            rest.remove(RIGHT_INDENT);
            p.props = rest.build();
        }

        public void setProps(PropertySet props) {
            setProperties(props);
        }

        public PropertySet getStyle() {
            return getProperties();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ParagraphEntry && ((ParagraphEntry) o).index == index;
        }

        @Override
        public int hashCode() {
            return index;
        }
    }
}
