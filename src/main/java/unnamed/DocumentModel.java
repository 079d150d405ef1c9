package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of a writer document: one string of characters, each paragraph ended by '\r', with the
 * format of each paragraph and the page sections. Edits keep the paragraph table in step.
 */
public final class DocumentModel {
    public static final char PARAGRAPH_END = '\r';
    /** A new line within a table cell (a paragraph mark would end the row). */
    public static final char LINE_BREAK = '\u000b';

    /** One paragraph [start, end), end includes its paragraph mark. */
    public static final class Para implements Cloneable {
        public int start;
        public int end;
        public float fontSize = 12.0F;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        /** 0 left, 1 centre, 2 right, 3 justified. */
        public int align;
        public String style;
        /** List marker drawn before the text, or null. */
        public String bullet;
        public float firstLineIndent;
        public float leftIndent;
        public float rightIndent;
        public int color = 0xFF000000;
        /** For a table row: its number of cells (tab-separated); 0 for other paragraphs. */
        public int cells;
        /** For a table row: each cell's width in points, or null for even cells over the text width. */
        public float[] widths;
        /** For a table row: each cell's shading (RGB, -1 for none), or null for none. */
        public int[] shade;
        /** For a table row: the table's borders drawn, TableHandler.BORDER_* bits. */
        public int borders = 0x3F;
        /** Paragraph properties beyond the fields above (ParagraphTable), frozen. */
        public PropertySet props = PropertySet.EMPTY;

        public Para copyFormat(int s, int e) {
            try {
                Para p = (Para) clone();
                p.start = s;
                p.end = e;
                return p;
            } catch (CloneNotSupportedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    private final StringBuilder text = new StringBuilder();
    private final List<Para> paras = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    private final ShapeTable shapeTable = new ShapeTable(this);
    private final List<Comment> comments = new ArrayList<>();
    private final CharRunTable runs = new CharRunTable();
    private final ParagraphTable paragraphTable = new ParagraphTable(this);
    private final AutoNumberTable numbering = new AutoNumberTable();
    private final FieldBookmark fieldMarks = new FieldBookmark();

    /** The field marks of the text. */
    public FieldBookmark getFieldBookmarks() {
        return fieldMarks;
    }
    /** Settings of the file: edits are tracked; the document is protected so that they must be. */
    public boolean trackRevisions;
    public boolean protectedForRevisions;
    /** Protected for reading only. */
    public boolean protectedReadOnly;
    /** A .docx's default header and footer, copies of their XML as read (not shown), or null for none. */
    public org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHdrFtr header;
    public org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHdrFtr footer;

    /** The lists of the document: paragraphs with property 235 (numId) and 234 (level) are in one. */
    public AutoNumberTable getNumbering() {
        return numbering;
    }

    /**
     * Gives each paragraph in a list its marker: a bullet, or its number counted over the
     * paragraphs of the same list before it, written as the list's first level says (i., A) ...).
     */
    public void renumber() {
        java.util.Map<Integer, Integer> counters = new java.util.HashMap<>();
        for (Para p : paras) {
            if (!p.props.contains(235)) {
                continue;
            }
            int numId = p.props.getInt(235, -1);
            LfoData lfo = numbering.lfoTable.get(numId);
            ListData list = lfo == null ? null : numbering.listTable.findList(lfo.getLsid());
            if (list == null) {
                continue;
            }
            if (list.getNumberFormat() == ListData.BULLET) {
                p.bullet = "\u2022";
            } else {
                int n = counters.containsKey(numId) ? counters.get(numId) + 1 : 1;
                counters.put(numId, n);
                p.bullet = list.getLevel(0).numberText(n);
            }
        }
    }

    /** The character runs of the text, kept in step with its edits. */
    public CharRunTable getCharRuns() {
        return runs;
    }

    /** The paragraphs as property entries. */
    public ParagraphTable getParagraphTable() {
        return paragraphTable;
    }

    /** A comment on the text at cp. */
    public static final class Comment {
        public final String author;
        public final String text;
        public int cp;

        public Comment(String author, String text, int cp) {
            this.author = author;
            this.text = text;
            this.cp = cp;
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    /** Labels of the tracked-change balloons, put before the changed text. */
    public static String insertedLabel = "Inserted";
    public static String deletedLabel = "Deleted";

    /**
     * What the balloons beside the page show, in text order: the comments and each tracked
     * change (its author, and the inserted or deleted text).
     */
    public List<Comment> getBalloons() {
        List<Comment> out = new ArrayList<>(comments);
        for (CharRunTable.CharRunIterator r = runs.iterator(); !r.atEnd(); r = r.next()) {
            RevisionInfo del = (RevisionInfo) r.getProperties().get(45);
            RevisionInfo ins = (RevisionInfo) r.getProperties().get(46);
            RevisionInfo rev = del != null ? del : ins;
            if (rev != null && r.getEnd() > r.position()) {
                String changed = text.substring(r.position(), r.getEnd()).replace(PARAGRAPH_END, ' ').trim();
                out.add(new Comment(rev.getAuthor(), (del != null ? deletedLabel : insertedLabel) + ": " + changed,
                        r.position()));
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Integer.compare(a.cp, b.cp);
            }
        });
        return out;
    }

    public DocumentModel() {
        sections.add(new Section());
        runs.reset(0);
    }

    /** Appends a paragraph; the paragraph mark is added here. */
    public Para appendParagraph(String s) {
        Para p = new Para();
        p.start = text.length();
        text.append(s.replace('\r', ' ').replace('\n', ' ')).append(PARAGRAPH_END);
        p.end = text.length();
        runs.inserted(p.start, p.end - p.start);
        paras.add(p);
        return p;
    }

    /** Makes sure the document holds at least one (empty) paragraph. */
    public void ensureParagraph() {
        if (paras.isEmpty()) {
            appendParagraph("");
        }
    }

    public String getText() {
        return text.toString();
    }

    /** The text with the characters deleted while changes are tracked (property 45) blanked out ('\0'). */
    public String getUndeletedText() {
        char[] chars = getText().toCharArray();
        for (CharRunTable.CharRunIterator r = runs.iterator(); !r.atEnd(); r = r.next()) {
            if (r.getProperties().get(45) != null) {
                java.util.Arrays.fill(chars, r.position(), r.getEnd(), '\0');
            }
        }
        return new String(chars);
    }

    public String getText(int start, int end) {
        return text.substring(start, end);
    }

    public char charAt(int cp) {
        return text.charAt(cp);
    }

    public int length() {
        return text.length();
    }

    public List<Para> getParagraphs() {
        return paras;
    }

    public int paragraphIndex(int cp) {
        int lo = 0;
        int hi = paras.size() - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (paras.get(mid).start <= cp) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    public Para paragraphAt(int cp) {
        return paras.get(paragraphIndex(cp));
    }

    public List<Section> getSections() {
        return sections;
    }

    public ShapeTable getShapeTable() {
        return shapeTable;
    }

    private final PictureStore pictureStore = new PictureStore();
    private int lastShapeId = 1024;

    /** The picture files put in the document, each stored once. */
    public PictureStore getPictureStore() {
        return pictureStore;
    }

    /** An id for a new shape (Word's shape ids start above 1024). */
    public int nextShapeId() {
        return ++lastShapeId;
    }

    /** Inserts text at cp; '\n' and '\r' split the paragraph, the new one keeps the format. */
    public void insert(int cp, String s) {
        s = s.replace("\r\n", "\r").replace('\n', '\r');
        int pi = paragraphIndex(cp);
        text.insert(cp, s);
        int n = s.length();
        runs.inserted(cp, n);
        fieldMarks.inserted(cp, n);
        for (Comment c : comments) {
            // at its place: a paragraph mark inserted there leaves it with its text, in the paragraph after the mark
            c.cp += c.cp > cp ? n : c.cp == cp ? s.lastIndexOf(PARAGRAPH_END) + 1 : 0;
        }
        Para p = paras.get(pi);
        p.end += n;
        for (int i = pi + 1; i < paras.size(); i++) {
            paras.get(i).start += n;
            paras.get(i).end += n;
        }
        // split at each inserted paragraph mark
        int at = pi;
        boolean split = false;
        for (int i = 0; i < n; i++) {
            if (s.charAt(i) == PARAGRAPH_END) {
                Para cur = paras.get(at);
                int splitAt = cp + i + 1;
                Para next = cur.copyFormat(splitAt, cur.end);
                cur.end = splitAt;
                paras.add(at + 1, next);
                at++;
                split = true;
            }
        }
        if (split) {
            renumber();
        }
    }

    /** Deletes [start, end); paragraphs whose mark is deleted join the next one. */
    public void delete(int start, int end) {
        if (end >= text.length()) {
            end = text.length() - 1; // the last paragraph mark stays
        }
        if (start >= end) {
            return;
        }
        int n = end - start;
        int first = paragraphIndex(start);
        int last = paragraphIndex(end);
        // the text after end joins paragraph first: where the two differ, its runs keep their own paragraph's format
        // (not its mark, whose run the next paragraph's typing at its start takes)
        Para head = paras.get(first);
        Para tail = paras.get(last);
        Object[][] own = {{StyleSheet.BOLD, tail.bold, head.bold}, {StyleSheet.ITALIC, tail.italic, head.italic},
                {8, tail.underline ? 1 : 0, head.underline ? 1 : 0}, {StyleSheet.FONT_SIZE, tail.fontSize, head.fontSize},
                {11, tail.color, head.color}};
        for (int cp = end, e; last > first && cp < tail.end - 1; cp = e) {
            e = Math.min(runs.runAt(cp).getEnd(), tail.end - 1);
            PropertyBuilder b = new PropertyBuilder(runs.getProperties(cp));
            for (Object[] k : own) {
                if (!b.contains((Integer) k[0]) && !k[1].equals(k[2])) {
                    b.put((Integer) k[0], k[1]);
                }
            }
            runs.setProperties(cp, e, b.build());
        }
        shapeTable.deleted(start, end);
        text.delete(start, end);
        runs.deleted(start, end);
        fieldMarks.deleted(start, end);
        for (Comment c : comments) {
            c.cp = c.cp >= end ? c.cp - n : Math.min(c.cp, start);
        }
        Para keep = paras.get(first);
        keep.end = paras.get(last).end - n;
        for (int i = last; i > first; i--) {
            paras.remove(i);
        }
        for (int i = first + 1; i < paras.size(); i++) {
            paras.get(i).start -= n;
            paras.get(i).end -= n;
        }
        if (last > first) {
            renumber();
        }
    }

    /** A copy of the text and paragraph table, for undo. */
    public Object snapshot() {
        List<Para> copy = new ArrayList<>();
        for (Para p : paras) {
            copy.add(p.copyFormat(p.start, p.end));
        }
        // the list overrides too: taking paragraphs out of a list can drop them; the pictures' sizes; the pages; the pictures;
        // the comments' places
        int[] notes = new int[comments.size()];
        for (int i = 0; i < notes.length; i++) {
            notes[i] = comments.get(i).cp;
        }
        float[][] pages = new float[sections.size()][];
        for (int i = 0; i < pages.length; i++) {
            Section sc = sections.get(i);
            pages[i] = new float[] {sc.getWidth(), sc.getHeight(), sc.getLeftMargin(), sc.getTopMargin(),
                    sc.getRightMargin(), sc.getBottomMargin()};
        }
        return new Object[] {text.toString(), copy, runs.copyRuns(),
                new java.util.HashMap<>(numbering.lfoTable.lfoDataMap), new java.util.HashMap<>(shapeTable.formats), pages,
                new ArrayList<>(shapeTable.paths), notes};
    }

    @SuppressWarnings("unchecked")
    public void restore(Object snapshot) {
        Object[] s = (Object[]) snapshot;
        text.setLength(0);
        text.append((String) s[0]);
        paras.clear();
        for (Para p : (List<Para>) s[1]) {
            paras.add(p.copyFormat(p.start, p.end));
        }
        runs.restore((List<CharRunTable.CharRunIterator>) s[2]);
        numbering.lfoTable.lfoDataMap.clear();
        numbering.lfoTable.lfoDataMap.putAll((java.util.Map<Integer, LfoData>) s[3]);
        shapeTable.formats.clear();
        shapeTable.formats.putAll((java.util.Map<String, float[]>) s[4]);
        float[][] pages = (float[][]) s[5];
        for (int i = 0; i < pages.length && i < sections.size(); i++) {
            sections.get(i).setPageSize(pages[i][0], pages[i][1]);
            sections.get(i).setMargins(pages[i][2], pages[i][3], pages[i][4], pages[i][5]);
        }
        shapeTable.paths.clear();
        shapeTable.paths.addAll((List<String>) s[6]);
        int[] notes = (int[]) s[7];
        for (int i = 0; i < notes.length && i < comments.size(); i++) {
            comments.get(i).cp = notes[i];
        }
    }
}
