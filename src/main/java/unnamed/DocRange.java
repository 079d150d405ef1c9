package unnamed;

/**
 * A story of a document's text (the main text, type 0) as the engine reads it: characters,
 * paragraph entries, character runs and the styles that apply.
 */
public class DocRange {
    public static final int MAIN = 0;

    private final TextDocument document;

    public DocRange(TextDocument document) {
        this.document = document;
    }

    /** The story with the document-wide parts (lists, styles) looked up through it. */
    public final DocContext getContext() {
        return this instanceof DocContext ? (DocContext) this : new DocContext(document);
    }

    public final TextDocument getTextDocument() {
        return document;
    }

    public final DocumentModel getModel() {
        return document.getDocument().getModel();
    }

    /** The story as the engine's document model: the range itself. */
    public final DocRange getDocumentModel() {
        return this;
    }

    public final TextDocument getDocument() {
        return document;
    }

    /** The document's data (its lists, styles, ...). */
    public final TextDocument getDocumentData() {
        return document;
    }

    /** The document this story belongs to. */
    public final TextDocument getOwner() {
        return document;
    }

    /** The characters of the story. */
    public final TextBuffer getTextBuffer() {
        return new TextBuffer(getModel());
    }


    /** The document's write lock, taken; unlock it when done. */
    public final java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock getWriteLock() {
        java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock lock = document.getLock().writeLock();
        lock.lock();
        return lock;
    }

    /** Takes the document's lock for reading; unlock the result when done. */
    public final DocLock lockRead() {
        return DocLock.acquire(document.getLock().readLock());
    }

    /** Takes the document's lock for writing; unlock the result when done. */
    public final DocLock lockWrite() {
        return DocLock.acquire(document.getLock().writeLock());
    }

    /** The document's read lock, taken; unlock it when done. */
    public final DocLock getLock() {
        return lockRead();
    }

    /** Inserts marks with their run and paragraph properties, as one undo step between its transactions. */
    public final PropertyStore getEditLog() {
        return getPropertyStore();
    }

    /** The laid-out tables, found by position and nesting level. */
    public final TableLayouts getLayoutContext() {
        return getLayout();
    }

    public final TextSelection selectRange(int start, int end) {
        return selectionAt(start, end);
    }

    /** The document's read lock, taken; unlock it when done. */
    public final DocLock getDocLock() {
        return lockRead();
    }

    /** The story's character runs, walked with their properties. */
    public final PropertyStore getPropStore() {
        PropertyStore store = new PropertyStore(getCharRuns());
        store.range = this;
        return store;
    }

    public final TextSelection createSelection(int start, int end) {
        return selectionAt(start, end);
    }

    /** Edits between its beginUpdate and endUpdate are one step (of undo and of layout). */
    public final UpdateController getUpdateController() {
        return new UpdateController(document.getDocument());
    }

    /** The text [start, end) with the format it has. */
    public final TextSelection selectionAt(int start, int end) {
        return new TextSelection(this, start, end);
    }

    /** The kind of story: 0 for the main text. */
    public int getType() {
        return MAIN;
    }

    /** How the story is read: see Options. */
    public final Options getOptions() {
        return new Options(getType() != MAIN);
    }

    /**
     * A story other than the main text is clipped: section ends past its length are counted in
     * the main text and are not its own.
     */
    public static final class Options {
        private final boolean clipped;

        Options(boolean clipped) {
            this.clipped = clipped;
        }

        public boolean isClipped() {
            return clipped;
        }
    }

    public final int getLength() {
        return getModel().length();
    }

    public final char charAt(int cp) {
        return getModel().charAt(cp);
    }

    public final String getText() {
        return getModel().getText();
    }

    /** Copies the characters [start, end) into dst from dstStart; gives their count. */
    public final int getChars(int start, int end, char[] dst, int dstStart) {
        getModel().getText().getChars(start, end, dst, dstStart);
        return end - start;
    }

    /** The characters of the story. */
    public final TextBuffer text() {
        return getTextBuffer();
    }

    /** The story's field marks. */
    public final FieldBookmark fields() {
        return getFieldBookmarks();
    }

    /** The story's header and footer anchors: the model keeps the main text only, so none (null). */
    public final HeaderTable headers() {
        return null;
    }

    /** The story's tracked selection marks: the model keeps none (null). */
    public final SelectionTracker selections() {
        return null;
    }

    /** The story's list and note markers: the model keeps none (lists are its paragraphs' bullets). */
    public final AnnotationTable annotations() {
        return new AnnotationTable();
    }

    /** The story's note numbers: the model keeps none. */
    public final AnnotationTable annotationsAlt() {
        return new AnnotationTable();
    }

    public final ParagraphTable getParagraphTable() {
        return getModel().getParagraphTable();
    }

    public final ParagraphTable getParagraphs() {
        return getParagraphTable();
    }

    public final ParagraphTable paragraphs() {
        return getParagraphTable();
    }

    public final CharRunTable getCharRuns() {
        return getModel().getCharRuns();
    }

    public final CharRunTable getCharRunTable() {
        return getCharRuns();
    }

    public final CharRunTable runs() {
        return getCharRuns();
    }

    public final CharRunTable getCharacterRuns() {
        return getCharRuns();
    }

    public final FieldBookmark getFieldBookmarks() {
        return getModel().getFieldBookmarks();
    }

    /** The story's fields, from its field marks: each from its begin mark to past its end mark. */
    public final FieldTable getFields() {
        FieldTable table = new FieldTable();
        for (FieldBookmark.Field f : getFieldBookmarks().getFields()) {
            table.add(new FieldTable.Field(f.startNode.flags,
                    new FieldTable.Span(f.startNode.getPosition(), f.endNode.getPosition() + 1)));
        }
        return table;
    }

    /** Writes text with given run properties into the story. */
    public final Editor getTextEditor() {
        return new Editor();
    }

    /** Inserts characters, the new ones taking the run properties given. */
    public final class Editor {
        public void insert(int cp, char ch, PropertySet props) {
            insert(cp, new char[] {ch}, 0, 1, props);
        }

        public void insert(int cp, char[] chars, int offset, int count, PropertySet props) {
            getModel().insert(cp, new String(chars, offset, count));
            getModel().getCharRuns().setProperties(cp, cp + count, props != null ? props : PropertySet.EMPTY);
        }
    }

    /** Edits between start and commit are one undo step. */
    public final UndoSteps getUndoManager() {
        return new UndoSteps();
    }

    public final class UndoSteps {
        public void start() {
            document.getDocument().beginGroup();
        }

        public void commit(String name) {
            document.getDocument().endGroup();
        }
    }

    /** The shapes anchored in the story. */
    public final ShapeTable getShapes() {
        return getModel().getShapeTable();
    }

    /** Puts shapes in the text. */
    public final ObjectEditor getObjectEditor() {
        return new ObjectEditor();
    }

    public final class ObjectEditor {
        /**
         * Anchors the frame's picture at cp: the model's object character (U+FFFC; ch is the mark
         * Word files hold, 1 for a picture) with props over the run's, marked as an insertion when
         * changes are tracked; the picture keeps the size of the frame's bounds.
         */
        public void insert(int cp, char ch, unnamed.writer.Paragraph frame, PropertySet props) {
            DocumentModel model = getModel();
            document.getDocument().insert(cp, String.valueOf(ShapeTable.OBJECT));
            model.getCharRuns().setProperties(cp, cp + 1,
                    PropertySet.union(model.getCharRuns().getProperties(cp), props));
            String path = model.getPictureStore().getPath(frame.getPicture().getId());
            model.getShapeTable().addAt(cp, path);
            android.graphics.RectF box = frame.getGeometry().getBounds();
            model.getShapeTable().setFormat(path, box.width(), box.height(), frame.getGeometry().getRotation());
        }
    }

    public final FieldTable getFieldTable() {
        return getFields();
    }

    public final CharRunTable getRunContext() {
        return getCharRuns();
    }

    /** The character runs (the engine's run context). */
    public final CharRunTable getCharRunContext() {
        return getCharRuns();
    }

    /** Where reading the story stopped on damage: the model is read whole or not at all, so never. */
    public final ErrorState getErrorState() {
        return ErrorState.NONE;
    }

    /** Maps the story's positions to the file's: the model keeps each story from 0, as the file does. */
    public final IndexMap createIndexMap() {
        return new IndexMap() {
            @Override
            public DocumentModel model() {
                return getModel();
            }

            @Override
            public int fromFileCp(int fileCp) {
                return fileCp;
            }

            @Override
            public int toFileCp(int cp) {
                return cp;
            }
        };
    }

    /** The story's undo history, as operations are added to it. */
    public final class CommandHistory {
        public void add(CommandOperation operation) {
            register(operation);
        }
    }

    public final CommandHistory getCommandHistory() {
        return new CommandHistory();
    }

    /** Enters the state before an operation in the undo history; the operation then executes. */
    public final void register(CommandOperation operation) {
        document.getHistory().beginEdit();
    }

    /**
     * The entries of the sub-stories (notes, headers, comments, text boxes; types 1 to 6) as node
     * lists at their first characters: the model keeps only the main text, so each is empty.
     */
    public final NodeList getNodes1() {
        return new NodeList();
    }

    public final NodeList getNodes2() {
        return new NodeList();
    }

    public final NodeList getNodes3() {
        return new NodeList();
    }

    public final NodeList getNodes4() {
        return new NodeList();
    }

    public final NodeList getNodes56() {
        return new NodeList();
    }

    /** The character runs that lie in table rows (paragraphs holding cells). */
    public final java.util.List<CharRunTable.CharRunIterator> getTableRanges() {
        java.util.List<CharRunTable.CharRunIterator> found = new java.util.ArrayList<>();
        for (DocumentModel.Para p : getModel().getParagraphs()) {
            if (p.cells == 0 || p.start >= p.end) {
                continue;
            }
            for (CharRunTable.CharRunIterator run = getCharRuns().findRun(p.start);
                    !run.atEnd() && run.position() < p.end; run = run.next()) {
                if (!found.contains(run)) {
                    found.add(run);
                }
            }
        }
        return found;
    }

    /** The cells of the story's tables, by position or by row paragraph (and text boxes' by id). */
    public TableMap getTableMap() {
        return getTextDocument().getTableMap();
    }

    /** The story's paragraphs, by index, as the writer's layout nodes. */
    public final ParagraphIndex getParagraphMap() {
        return getIndexMap();
    }

    /** The tables of the story as laid out. */
    public final TableLayouts getLayout() {
        return document.getTableLayouts();
    }

    /** The story's text by position: a position is its own text index. */
    public final IndexMap getTextMap() {
        return createIndexMap();
    }

    /** The table structure faults found in the story (its error log). */
    public final ErrorTracker getErrors() {
        return getTextDocument().getErrorTracker();
    }

    /** The runs and paragraph marks, edited as one step. */
    public final PropertyStore getPropertyStore() {
        PropertyStore store = getPropStore();
        store.range = this;
        return store;
    }

    /** The part [start, end) of the story. */
    public final TextSelection slice(int start, int end) {
        return new TextSelection(this, start, end);
    }

    /** The story's paragraphs by index. */
    public final ParagraphIndex getIndexMap() {
        return new ParagraphIndex(getModel());
    }

    /** The layout of the story, as the engine asks it to lay text out again. */
    public final LayoutRefresh getLayoutManager() {
        return LayoutRefresh.INSTANCE;
    }

    /**
     * The running writer lays the whole document out again after each edit (TextLayoutManager
     * reflows on the editor's next draw), so a part marked out of date needs nothing more.
     */
    public static final class LayoutRefresh {
        static final LayoutRefresh INSTANCE = new LayoutRefresh();

        public void invalidate(int cp) {
        }
    }

    public final StyleSheet getStyles() {
        return getStyleSheet();
    }

    public final StyleSheet getStyleSheet() {
        return document.getStyleSheet();
    }

    /**
     * The document's sections as a table: each entry's properties hold the page (676) and the left
     * (695) and right (696) margins.
     */
    public final ObjectTable getSectionTable() {
        java.util.List<ObjectTable.ObjectEntry> entries = new java.util.ArrayList<>();
        for (Section section : getModel().getSections()) {
            // The model keeps all text in its first section; the others start at its end.
            entries.add(new ObjectTable.ObjectEntry(entries.isEmpty() ? 0 : getLength(), new PropertySet(new int[] {676, 695, 696},
                    new Object[] {section, section.getLeftMargin(), section.getRightMargin()})));
        }
        return new ObjectTable(entries, getLength());
    }

    /** The story's sections as a linked table (PageBreakFinder, PageController). */
    public final ObjectTable getObjectTable() {
        return getSectionTable();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocRange && ((DocRange) o).document == document && ((DocRange) o).getType() == getType();
    }

    @Override
    public int hashCode() {
        return document.hashCode() * 31 + getType();
    }
}
